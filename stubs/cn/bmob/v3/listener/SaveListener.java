// Stand-in for the Bmob cloud SDK's save callback (Bmob's servers can't be had); called on the main thread.
package cn.bmob.v3.listener;

public abstract class SaveListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
