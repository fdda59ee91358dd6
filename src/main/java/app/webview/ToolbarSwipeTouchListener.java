package app.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import app.anim.AnimationCallback;
import toolbar.NavigationHolder;
import app.swipe.SwipeHost;
import app.url.UrlUtils;
import app.util.VideoPlayerUtils;
import page.PageHost;
import valnonix.apps.vd.activity.MasterActivity;

/**
 * Moves the toolbar along with vertical drags on the page and settles it
 * as shown or hidden when the gesture ends.
 * Dragging is turned off on excluded hosts.
 */
public class ToolbarSwipeTouchListener implements View.OnTouchListener, PageHost {
	/**
	 * Drag distance within which the toolbar stays put: 10 dp, which is 30 px at density 3.
	 */
	public static final int TOUCH_SLOP_PX;
	public static final List<String> SWIPE_EXCLUDED_HOSTS;
	
	static {
		TOUCH_SLOP_PX = VideoPlayerUtils.dpToPx(10);
		// Hosts are matched by suffix against the page host; on a match, dragging is turned off.
		SWIPE_EXCLUDED_HOSTS = Arrays.asList("tiktok.com");
	}
	
	public int startY;
	public int accumulatedDy;
	public boolean scaling;
	
	public ScaleGestureDetector scaleDetector;
	public SwipeHost host;
	public boolean ignoreScroll;
	public boolean toolbarHidden;
	
	
	
	public ToolbarSwipeTouchListener(
		Context context,
		SwipeHost host
	) {
		this.host = host;
		
		this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		this.toolbarHidden = false;
		reset();
	}
	
	
	@Override
	public final void updateForUrl(String url) {
		String urlHost = UrlUtils.getHost(url);
		
		boolean isExcluded = false;
		for (String excluded : SWIPE_EXCLUDED_HOSTS) {
			if (urlHost.endsWith(excluded)) {
				isExcluded = true;
				break;
			}
		}
		
		// On an excluded host the toolbar is set up once and drag state is cleared. toolbarHidden
		// then makes onTouch ignore events until a non-excluded URL clears it.
		if (isExcluded) {
			if (!toolbarHidden) {
				((MasterActivity) host).setupToolbarMenu();
				reset();
				this.toolbarHidden = true;
			}
		} else {
			if (toolbarHidden) {
				this.toolbarHidden = false;
			}
		}
	}
	
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (toolbarHidden) {
			return false;
		}
		
		
		if (!v.hasFocus()) {
			v.requestFocus();
		}


		// The scale detector sees every event first, so scaling is already set when the move logic
		// below runs.
		scaleDetector.onTouchEvent(event);


		// Only events whose action index is 0 are tracked; downs and ups of further pointers are
		// ignored.
		if (event.getActionIndex() == 0) {

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				recordStartY(event);

				scaling = false;
				ignoreScroll = false;
			}

			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				if (!scaling && !ignoreScroll) {
					// With a 30 px slop, a 50 px drag down applies 20, a 20 px drag applies 0, and
					// a 45 px drag up applies -15.
					int projectedDy = (int) event.getY(0) - startY;
					// ignore movement inside the touch slop
					int appliedDy;
					if (Math.abs(projectedDy) <= TOUCH_SLOP_PX) {
						appliedDy = 0;
					} else if (projectedDy >= 0) {
						appliedDy = projectedDy - TOUCH_SLOP_PX;
					} else {
						appliedDy = projectedDy + TOUCH_SLOP_PX;
					}

					if (appliedDy != 0) {
						// accumulate values only if the toolbar actually moved
						boolean parentAnimation;

						NavigationHolder toolbarNavigation = ((MasterActivity) host).toolbarNavigation;
						int topMargin = ((ViewGroup.MarginLayoutParams) toolbarNavigation.toolbar.getLayoutParams()).topMargin;
						int newTopMargin = appliedDy + topMargin;
						// The top margin is clamped to [-toolbar height, 0], from fully hidden to
						// fully shown.
						if (newTopMargin < -toolbarNavigation.getToolbarHeight()) {
							newTopMargin = -toolbarNavigation.getToolbarHeight();
						}
						if (newTopMargin >= 0) {
							newTopMargin = 0;
						}
						if (newTopMargin != topMargin) {
							toolbarNavigation.setTopMargin(newTopMargin);
							parentAnimation = true;
						} else {
							parentAnimation = false;
						}

						if (parentAnimation) {
							accumulatedDy += appliedDy;
						} else {
							// At a clamp limit the start point is reset, so reversing direction
							// moves the toolbar at once instead of first undoing the overshoot.
							recordStartY(event);
						}
					}
				} else {
					// re-initialize startY to currentY
					// scaling was reported and this need to be recorded or
					// else the initial value of startY will accumulate
					// and create translations that were not initiated by the user
					recordStartY(event);
					// After a scale ends, one move rebases startY and the next moves drag
					// normally.
					ignoreScroll = false;
				}
			}

			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				settleToolbar();
				reset();
			}

			if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				settleToolbar();
				reset();
			}
		}

		// never consume the event so the view keeps handling it
		return false;
	}
	
	
	public final void reset() {
		startY = 0;
		accumulatedDy = 0;
		scaling = false;
		ignoreScroll = false;
	}
	
	
	public final void recordStartY(MotionEvent event) {
		startY = (int) event.getY(0);
		accumulatedDy = 0;
	}
	
	
	/**
	 * At the end of user interaction
	 * (a.k.a. at `MotionEvent.ACTION_UP` or cancelled)
	 * shows the toolbar after a downward drag and hides it after an upward one.
	 */
	public final void settleToolbar() {
		// A positive total shows the toolbar, a negative one animates it fully hidden, and zero
		// leaves it where it is.
		if (accumulatedDy > 0) {
			((MasterActivity) host).setupToolbarMenu();
		}
		
		if (accumulatedDy < 0) {
			NavigationHolder toolbarNavigation = ((MasterActivity) host).toolbarNavigation;
			toolbarNavigation.animateTopMargin(-toolbarNavigation.getToolbarHeight(), new AnimationCallback());
		}
	}
	
	
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Settles before scaling starts, so a drag in progress does not leave the toolbar
			// half-way.
			settleToolbar();
			scaling = true;
			return true;
		}
		
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			scaling = false;
			ignoreScroll = true;
		}
	}
}
