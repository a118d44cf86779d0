// Stands in for zrc.widget.ZrcListView of the Zrc list library (no registry serves it): a ListView
// with a pull-down refresh header, a load-more footer and item animations for rows coming in.
package zrc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ZrcListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SimpleHeader header;
	private SimpleFooter footer;
	private OnStartListener refreshListener, loadMoreListener;
	private ListAdapter data;
	private boolean loadMoreOn, loadingMore;
	private int topInRes, bottomInRes, lastFirst = -1, lastLast = -1;
	private float downY = -1;

	private final Runnable startRefresh = new Runnable() {
		public void run() {
			if (header != null)
				header.showLoading();
			if (refreshListener != null)
				refreshListener.onStart();
		}
	};
	private final Runnable hideHeader = new Runnable() {
		public void run() {
			if (header != null)
				header.hide();
		}
	};
	private final Runnable checkEnd = new Runnable() {
		public void run() {
			checkLoadMore();
		}
	};

	public ZrcListView(Context context) {
		this(context, null);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setHeadable(SimpleHeader h) {
		if (header != null)
			removeHeaderView(header);
		header = h;
		h.hide();
		addHeaderView(h, null, false);
		if (getAdapter() == null) // a ListView shows its header rows only with an adapter
			super.setAdapter(new ArrayAdapter<Object>(getContext(), 0));
	}

	public void setFootable(SimpleFooter f) {
		if (footer != null)
			removeFooterView(footer);
		footer = f;
		f.hide();
		addFooterView(f, null, false);
	}

	public void setItemAnimForTopIn(int animRes) {
		topInRes = animRes;
	}

	public void setItemAnimForBottomIn(int animRes) {
		bottomInRes = animRes;
	}

	public void setOnRefreshStartListener(OnStartListener l) {
		refreshListener = l;
	}

	public void setOnLoadMoreStartListener(OnStartListener l) {
		loadMoreListener = l;
	}

	// Positions handed on index the adapter itself (header rows not counted).
	public void setOnItemClickListener(final OnItemClickListener l) {
		super.setOnItemClickListener(l == null ? null : new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int i = position - getHeaderViewsCount();
				if (data != null && i >= 0 && i < data.getCount())
					l.onItemClick(ZrcListView.this, view, i, id);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		data = adapter;
		lastFirst = lastLast = -1;
		super.setAdapter(adapter);
	}

	// Runs on the main looper, so it also works when called before the view is attached.
	public void refresh() {
		handler.post(startRefresh);
	}

	public void setRefreshSuccess(String msg) {
		endRefresh(msg);
	}

	public void setRefreshFail(String msg) {
		endRefresh(msg);
	}

	private void endRefresh(String msg) {
		if (header == null)
			return;
		header.showMessage(msg);
		handler.removeCallbacks(hideHeader);
		handler.postDelayed(hideHeader, 1000);
	}

	public void startLoadMore() {
		loadMoreOn = true;
		postCheck();
	}

	public void setLoadMoreSuccess() {
		endLoadMore();
	}

	public void stopLoadMore() {
		loadMoreOn = false;
		endLoadMore();
	}

	private void endLoadMore() {
		loadingMore = false;
		if (footer != null)
			footer.hide();
	}

	private void postCheck() {
		handler.removeCallbacks(checkEnd);
		handler.post(checkEnd);
	}

	// Fires the load-more listener once the last adapter row is on screen.
	private void checkLoadMore() {
		int n = data == null ? 0 : data.getCount();
		if (!loadMoreOn || loadingMore || loadMoreListener == null || n == 0 || getChildCount() == 0
				|| getLastVisiblePosition() < getHeaderViewsCount() + n - 1)
			return;
		loadingMore = true;
		if (footer != null)
			footer.showLoading();
		loadMoreListener.onStart();
	}

	// Called after every layout pass and scroll step.
	public void onScroll(AbsListView view, int first, int visible, int total) {
		int last = first + visible - 1;
		if (lastFirst >= 0 && visible > 0) {
			if (first < lastFirst && topInRes != 0)
				getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), topInRes));
			else if (last > lastLast && bottomInRes != 0)
				getChildAt(visible - 1).startAnimation(AnimationUtils.loadAnimation(getContext(), bottomInRes));
		}
		lastFirst = first;
		lastLast = last;
		postCheck();
	}

	public void onScrollStateChanged(AbsListView view, int state) {
	}

	// A drag of 60dp downwards that starts with the list at its top starts a refresh.
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			boolean top = getChildCount() == 0 || getFirstVisiblePosition() <= getHeaderViewsCount() && getChildAt(0).getTop() >= getPaddingTop();
			downY = top ? e.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The header stays hidden through the drag and shows only once 60dp is passed, unlike
			// Zrc, where the pull draws it into view.
			if (downY >= 0 && e.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
				downY = -1;
				handler.removeCallbacks(startRefresh);
				startRefresh.run();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
		}
		return super.dispatchTouchEvent(e);
	}
}
