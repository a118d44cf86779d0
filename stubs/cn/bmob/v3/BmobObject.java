// Stand-in for the Bmob cloud SDK's table row (Bmob's servers can't be had): save keeps a copy in
// an in-process store (static, in memory), which BmobQuery reads.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.SaveListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BmobObject {
	/** Saved rows by class, each list in save order. */
	static final Map<Class<?>, List<BmobObject>> STORE = new HashMap<>();

	/**
	 * Bmob's BmobObject offers getObjectId and getCreatedAt; here these two are read only by field
	 * name through value, as an order("-createdAt") query does.
	 */
	private String objectId;
	private String createdAt;

	/** Stores a copy of this row with a new objectId and createdAt, also set on this object. */
	public void save(Context context, final SaveListener listener) {
		final BmobObject row;
		try {
			row = copy(this);
		} catch (ReflectiveOperationException e) {
			onMain(() -> listener.onFailure(-1, e.toString()));
			return;
		}
		synchronized (STORE) {
			row.objectId = objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
			row.createdAt = createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			STORE.computeIfAbsent(getClass(), k -> new ArrayList<>()).add(row);
		}
		onMain(listener::onSuccess);
	}

	/** The value of the named field, looked up from the subclass up; null when there is none. */
	Object value(String key) {
		for (Class<?> k = getClass(); k != Object.class; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(key);
				f.setAccessible(true);
				return f.get(this);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	/** A new object of the same class with every instance field copied. */
	static BmobObject copy(BmobObject o) throws ReflectiveOperationException {
		Constructor<? extends BmobObject> c = o.getClass().getDeclaredConstructor();
		c.setAccessible(true);
		BmobObject row = c.newInstance();
		for (Class<?> k = o.getClass(); k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(row, f.get(o));
				}
			}
		}
		return row;
	}

	static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
