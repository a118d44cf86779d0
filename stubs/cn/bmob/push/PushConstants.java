// Stand-in for the Bmob push SDK's constants (the Bmob cloud can't be had): the push message
// broadcast action, matched by the manifest's receiver filter, and the extra holding its JSON.
package cn.bmob.push;

public class PushConstants {
	public static final String ACTION_MESSAGE = "cn.bmob.push.MESSAGE";
	public static final String EXTRA_PUSH_MESSAGE_STRING = "push_message";
}
