// Stand-in for the Bmob cloud SDK's count callback (Bmob's servers can't be had); called on the main thread.
package cn.bmob.v3.listener;

public abstract class CountListener {
	public abstract void onSuccess(int count);

	public abstract void onFailure(int code, String msg);
}
