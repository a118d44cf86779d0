// Stand-in for the Bmob cloud SDK's query (Bmob's servers can't be had): it filters, orders,
// limits and counts the rows that BmobObject.save keeps in process.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BmobQuery<T> {
	private final Map<String, Object> where = new LinkedHashMap<>();
	private String order;
	private int limit;

	/** Keeps rows whose field key equals value; several keys must all match. */
	public void addWhereEqualTo(String key, Object value) {
		where.put(key, value);
	}

	/** A field name, ascending, or "-" and a field name, descending. */
	public void order(String order) {
		this.order = order;
	}

	/** At most this many rows; 0 or less means no limit. */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** Finds copies of the matching rows of the listener's type argument (e.g. FindListener<Favorite_Table>). */
	@SuppressWarnings("unchecked")
	public void findObjects(Context context, final FindListener<T> listener) {
		Type t = listener.getClass().getGenericSuperclass();
		Type arg = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : null;
		if (!(arg instanceof Class)) {
			BmobObject.onMain(() -> listener.onError(-1, "no table class in " + t));
			return;
		}
		List<BmobObject> rows = select((Class<?>) arg);
		if (order != null) {
			boolean desc = order.startsWith("-");
			String key = desc ? order.substring(1) : order;
			// Rows are in save order; the sort is stable, so equal values stay oldest first, or
			// newest first when descending (same-second createdAt).
			if (desc)
				Collections.reverse(rows);
			rows.sort((a, b) -> desc ? compare(b.value(key), a.value(key)) : compare(a.value(key), b.value(key)));
		}
		final List<T> found = (List<T>) (List<?>) (limit > 0 && rows.size() > limit ? new ArrayList<>(rows.subList(0, limit)) : rows);
		BmobObject.onMain(() -> listener.onSuccess(found));
	}

	/** Counts the matching rows of that class (the limit does not apply). */
	public void count(Context context, Class<T> clazz, final CountListener listener) {
		final int n = select(clazz).size();
		BmobObject.onMain(() -> listener.onSuccess(n));
	}

	/** Copies of the saved rows of exactly that class matching every addWhereEqualTo, in save order. */
	private List<BmobObject> select(Class<?> clazz) {
		List<BmobObject> rows = new ArrayList<>();
		synchronized (BmobObject.STORE) {
			for (BmobObject o : BmobObject.STORE.getOrDefault(clazz, Collections.emptyList())) {
				boolean match = true;
				for (Map.Entry<String, Object> e : where.entrySet())
					match &= Objects.equals(o.value(e.getKey()), e.getValue());
				if (match) {
					try {
						rows.add(BmobObject.copy(o));
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return rows;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}
}
