/*
 * Keeps one floating touch dot on screen above other apps, and switches it with a full menu dialog
 * or an ongoing notification as three mutually exclusive display states tracked in a single state
 * field. showTouchDot, showMenuDialog and showNotification each take down whatever the current
 * state shows before showing their own, and dismiss clears any of them. Touch callbacks from the
 * dot drag it, snap it to the nearest screen edge with a short animation, save the final position
 * in AppSettings and fade it after a pause. Taps and menu key clicks are turned into
 * ShortcutAction calls, and many of them first send the menu back to the dot.
 */
package com.tordabex.easytouch2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tordabex.easytouch.assistivetouch.R;
import com.tordabex.easytouch2.action.ShortcutAction;
import com.tordabex.easytouch2.service.MainAppService;
import com.tordabex.easytouch2.utils.AppSettings;
import com.tordabex.easytouch2.utils.MemoryUtils;
import com.tordabex.easytouch2.utils.preferences.PreferenceStore;

/**
 * One shared instance is created lazily in getInstance. It keeps the first Context it is given,
 * and later calls with other contexts return that same instance.
 */
public class TouchDotManager {
	private static final String TAG = TouchDotManager.class.getSimpleName();
	private Context context;
	private WindowManager.LayoutParams dotParams = null;
	private WindowManager.LayoutParams menuParams = null;
	private WindowManager windowManager = null;
	private TouchDotView touchDotView = null;
	private MenuView menuView = null;
	private Dialog menuDialog;
	private AppSettings settings;
	/**
	 * Screen size in pixels, refreshed when the dot is first created and on each configuration
	 * change. All edge and snap maths reads it.
	 */
	private Point screenSize = new Point();
	private NotificationManager notificationManager = null;
	// states
	private static final int STATE_NONE = 0;
	private static final int STATE_SHOW_DOT = 1;
	private static final int STATE_SHOW_MENU = 2;
	private static final int STATE_SHOW_NOTIFICATION = 3;
	/**
	 * Which of dot, menu or notification is showing now. Every show and dismiss path reads it to
	 * decide what to remove, so it must be set after each change.
	 */
	private int state = STATE_NONE;
	/**
	 * Only one fade timer is live at a time. Each restart cancels the one before, so an earlier
	 * timer cannot dim the dot while it is being touched.
	 */
	private CountDownTimer fadeTimer;
	private static Object LOCK = new Object();
	private static TouchDotManager instance;

	private TouchDotManager(Context context) {
		this.context = context;
		settings = AppSettings.getInstance(context);
		dotParams = new WindowManager.LayoutParams();
		menuParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		windowManager.getDefaultDisplay().getSize(screenSize);
	}

	public static TouchDotManager getInstance(Context context) {
		synchronized (LOCK) {
			if (instance == null) {
				instance = new TouchDotManager(context);
			}
		}
		return instance;
	}

	/**
	 * Removes the dot only if it is attached, because removeView on a view that is not attached
	 * would fail. After this the state is STATE_NONE whatever was showing.
	 */
	public void dismiss() {
		if (state == STATE_SHOW_DOT) {
			if (touchDotView.isShown()) {
				windowManager.removeView(touchDotView);
			}
		} else if (state == STATE_SHOW_MENU) {
			if (menuDialog != null) {
				menuDialog.dismiss();
			}
		} else if (state == STATE_SHOW_NOTIFICATION) {
			notificationManager.cancel(MainAppService.notificationId);
		}
		state = STATE_NONE;
	}

	/**
	 * Layout params are rebuilt on every call, so a dot position saved in settings takes effect
	 * the next time the dot is shown.
	 */
	public void show() {
		// reload settings each time show a new touch dot
		initLayoutParams();
		showTouchDot();
	}

	private void initLayoutParams() {
		dotParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		dotParams.format = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE keeps key input with the app below. NOT_TOUCH_MODAL lets touches outside
		// the dot's bounds pass through to it.
		dotParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Top-left gravity makes x and y plain pixel offsets from the screen corner, which the
		// saved position, snapToEdge and animateDotTo all assume.
		dotParams.gravity = Gravity.LEFT | Gravity.TOP;
		dotParams.x = settings.getTouchDotPosX();
		dotParams.y = settings.getTouchDotPosY();
		dotParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dotParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		menuParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		menuParams.format = PixelFormat.RGBA_8888;
		menuParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		menuParams.gravity = Gravity.CENTER;
		menuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void showTouchDot() {
		// The view is built once and reused. Later calls only detach it and attach it again.
		if (touchDotView == null) {
			windowManager.getDefaultDisplay().getSize(screenSize);
			createTouchDot();
		}
		// The old dot is removed before it is added again, because adding a view that is already
		// attached would fail.
		if (state == STATE_SHOW_DOT) {
			windowManager.removeView(touchDotView);
		} else if (state == STATE_SHOW_MENU) {
			if (menuDialog != null) {
				menuDialog.dismiss();
			}
		} else if (state == STATE_SHOW_NOTIFICATION) {
			notificationManager.cancel(MainAppService.notificationId);
		}
		windowManager.addView(touchDotView, dotParams);
		state = STATE_SHOW_DOT;
		// Fading starts on every show, so the dot begins at full configured alpha and dims after
		// two seconds.
		fadeDot(touchDotView.getTouchDotImageView());
	}

	/**
	 * Does nothing while a dialog is already showing. Otherwise it builds a fresh MenuView and a
	 * new dialog each time.
	 */
	public void showMenuDialog(View view, int longClickAction, int value) {
		if (menuDialog == null || !menuDialog.isShowing()) {
			prepareMenu();
			// The dialog is built on the application context and given a system window type, so it
			// can appear above other apps without an Activity.
			menuDialog = new Dialog(context.getApplicationContext());
			menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			menuDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			menuDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			menuDialog.setCanceledOnTouchOutside(true); // set when outside
														// touch, dialog will
														// hide
			menuDialog.setContentView(menuView);
			menuDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			menuDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			menuDialog.show();
			// When the menu closes while the state is still STATE_SHOW_MENU, such as after an
			// outside touch, the dot returns. Paths that set another state before dismissing, for
			// example the APP action, keep the dot from coming back.
			menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (state == STATE_SHOW_MENU) {
						showTouchDot();
					}
				}
			});
			state = STATE_SHOW_MENU;
		}
	}

	/**
	 * screenSize is read again first, so it already holds the new orientation's dimensions when
	 * the dot is moved.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (touchDotView != null) {
			windowManager.getDefaultDisplay().getSize(screenSize);
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
					&& state == STATE_SHOW_DOT) {
				if (dotParams.y == 0) {
					// For a dot on the top edge, x is scaled by the new width over the new height.
					// For example, x = 540 on a 1080 by 1920 portrait screen becomes 540 * 1920 /
					// 1080 = 960 in landscape.
					dotParams.x = dotParams.x * screenSize.x / screenSize.y;
					dotParams.y = 0;
				} else if (dotParams.y == screenSize.x
						- touchDotView.getHeight()) {
					dotParams.x = dotParams.x * screenSize.x / screenSize.y;
					dotParams.y = screenSize.y - touchDotView.getHeight();
				} else {
					// For a dot on a side, y is scaled the other way, so 960 becomes 960 * 1080 /
					// 1920 = 540. The new height equals the old width, so comparing the old x with
					// half of it picks the side the dot was nearer to.
					dotParams.y = dotParams.y * screenSize.y / screenSize.x;
					if (dotParams.x <= screenSize.y / 2) {
						dotParams.x = 0;
					} else {
						dotParams.x = screenSize.x - touchDotView.getWidth();
					}
				}
				windowManager.updateViewLayout(touchDotView, dotParams);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
					&& state == STATE_SHOW_DOT) {
				if (dotParams.y == 0) {
					dotParams.x = dotParams.x * screenSize.x / screenSize.y;
					dotParams.y = 0;
				} else if (dotParams.y == screenSize.x
						- touchDotView.getHeight()) {
					dotParams.x = dotParams.x * screenSize.x / screenSize.y;
					dotParams.y = screenSize.y - touchDotView.getHeight();
				} else {
					dotParams.y = dotParams.y * screenSize.y / screenSize.x;
					if (dotParams.x <= screenSize.y / 2) {
						dotParams.x = 0;
					} else {
						dotParams.x = screenSize.x - touchDotView.getWidth();
					}
				}
				windowManager.updateViewLayout(touchDotView, dotParams);
			}
		}
	}

	/**
	 * Shows the existing dialog again on panel 3, the favorites panel that handleGesture also
	 * opens, and reloads favorites after one has been removed.
	 */
	public void resumeMenu() {
		if (menuDialog != null && menuView != null) {
			menuDialog.show();
			menuView.showPanel(3);
			menuView.refreshFavorites();
			state = STATE_SHOW_MENU;
		}
	}

	/**
	 * The dot image is sized in dp from settings, so the same setting gives a similar physical
	 * size on any screen density.
	 */
	private void createTouchDot() {
		touchDotView = new TouchDotView(context);
		touchDotView.setOnTouchDotViewListener(touchDotListener);
		ImageView image = touchDotView.getTouchDotImageView();
		int dotSize = settings.getTouchDotSize();
		MemoryUtils.setViewDpSize(context, image, dotSize);
	}

	/**
	 * Needs showTouchDot to have run first, since touchDotView is only created there.
	 */
	public void refreshTouchDot() {
		ImageView image = touchDotView.getTouchDotImageView();
		int dotSize = settings.getTouchDotSize();
		MemoryUtils.setViewDpSize(context, image, dotSize);
		image.setImageAlpha(settings.getTouchDotTransparency());
	}

	/**
	 * Builds a new MenuView with all three key sets loaded, then removes the dot or cancels the
	 * notification. Nothing is removed when the menu is already the current state.
	 */
	private void prepareMenu() {
		menuView = new MenuView(context);
		menuView.setOnKeyClickListener(menuListener);
		menuView.loadMainKeys();
		menuView.loadSettingKeys();
		menuView.loadFavoriteKeys();
		if (state != STATE_SHOW_MENU) {
			if (state == STATE_SHOW_DOT) {
				windowManager.removeView(touchDotView);
			} else if (state == STATE_SHOW_NOTIFICATION) {
				notificationManager.cancel(MainAppService.notificationId);
			}
		}
	}

	private MenuView.OnKeyActionListener menuListener = new MenuView.OnKeyActionListener() {

		@Override
		public void onKeyClick(View v, int position, ShortcutAction item) {
			dispatchMenuItem(v, position, item);
		}

		@Override
		public void onKeyLongPress(int position, ShortcutAction item) {
			// Long-pressing a type 1 key (an app favorite) deletes its two stored preferences. The
			// keys are 1-based, so position 0 removes "favor_item_type1" and "favor_item_data1".
			if (item.getType() == 1) {
				int id = position + 1;

				PreferenceStore.getInstance(context).remove(
						"favor_item_type" + id);
				PreferenceStore.getInstance(context).remove(
						"favor_item_data" + id);
				resumeMenu();
			} else {
				try {
					int value = Integer.parseInt(item.getValue());
					if (value == ShortcutAction.HOME
							|| value == ShortcutAction.AIR_PLANE
							|| value == ShortcutAction.LOCK_SCREEN
							|| value == ShortcutAction.WIFI
							|| value == ShortcutAction.BLUE_TOOTH
							|| value == ShortcutAction.LOCATION
							|| value == ShortcutAction.SOUND_MODE
							|| value == ShortcutAction.SET_SCREEN_BRIGHTNESS
							|| value == ShortcutAction.MOBILE_DATA
							|| value == ShortcutAction.REBOOT
							|| value == ShortcutAction.SHOW_QUICK_SETTING_PANEL
							|| value == ShortcutAction.SHOW_DEVICE_PANEL) {
						// These actions bring the dot back first, closing the menu, before the
						// panel action runs.
						showTouchDot();
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// This runs even when the value is not numeric, because the exception above is
				// only printed.
				ShortcutAction.performPanelAction(context, position, item);
			}
		}
	};

	private void dispatchMenuItem(View v, int position, ShortcutAction item) {
		switch (item.getType()) {
		case 1:
			String value = item.getValue();
			if (!MemoryUtils.isEmpty(value)) {
				// Type 1 values must be "package:class" with exactly one colon, for example
				// "com.app:com.app.Main". Any other form launches nothing and leaves the menu
				// open.
				String[] componentInfo = value.split(":");
				if (componentInfo != null && componentInfo.length == 2) {
					Intent intent = new Intent();
					// NEW_TASK is required to start an Activity from a context that is not an
					// Activity, as the application context is here.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(new ComponentName(componentInfo[0],
							componentInfo[1]));
					context.getApplicationContext().startActivity(intent);
					showTouchDot();
				}
			}
			break;
		case 2:
			// Type 2 values must be decimal integers. A non-numeric value throws here before any
			// action runs.
			if (Integer.parseInt(item.getValue()) == ShortcutAction.APP) {
				// The state is set to none before dismissing, so the dismiss listener does not
				// bring the dot back.
				this.state = STATE_NONE;
				if (menuDialog != null) {
					menuDialog.dismiss();
				}
			} else if (Integer.parseInt(item.getValue()) == ShortcutAction.LOCATION
					|| Integer.parseInt(item.getValue()) == ShortcutAction.AIR_PLANE
					|| Integer.parseInt(item.getValue()) == ShortcutAction.LOCK_SCREEN
					|| Integer.parseInt(item.getValue()) == ShortcutAction.SCREEN_SHOT
					|| Integer.parseInt(item.getValue()) == ShortcutAction.MOBILE_DATA
					|| Integer.parseInt(item.getValue()) == ShortcutAction.REBOOT
					|| Integer.parseInt(item.getValue()) == ShortcutAction.HOME
					|| Integer.parseInt(item.getValue()) == ShortcutAction.SYSBAR_BACK
					|| Integer.parseInt(item.getValue()) == ShortcutAction.SYSBAR_RECENT
					|| Integer.parseInt(item.getValue()) == ShortcutAction.SHOW_QUICK_SETTING_PANEL) {
				showTouchDot();

			} else if (Integer.parseInt(item.getValue()) == ShortcutAction.CLEAR_MEMORY) {
				if (item.getValue() != null) {
					if (Integer.parseInt(item.getValue()) == ShortcutAction.CLEAR_MEMORY) {
						// Clear memory spins the key's first child and hides its second child
						// until the spin ends.
						Animation animation = AnimationUtils.loadAnimation(
								context, R.anim.rotate);
						animation
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {
										((ViewGroup) v).getChildAt(1)
												.setVisibility(View.GONE);
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										if (menuDialog != null) {

										}
										((ViewGroup) v).getChildAt(1)
												.setVisibility(View.VISIBLE);

									}
								});
						((ViewGroup) v).getChildAt(0).startAnimation(animation);
					}
				}
			}

			// Runs for every type 2 item after the branches above, including those that have
			// already switched back to the dot.
			ShortcutAction.performAction(context, v, position, item);

			if (Integer.parseInt(item.getValue()) == ShortcutAction.SOUND_MODE
					|| Integer.parseInt(item.getValue()) == ShortcutAction.VOLUME_DOWN
					|| Integer.parseInt(item.getValue()) == ShortcutAction.VOLUME_UP
					|| Integer.parseInt(item.getValue()) == ShortcutAction.SET_SCREEN_BRIGHTNESS) {
				// After these four actions both the main and setting key sets are reloaded. The
				// adapter below is refreshed after every type 2 action.
				menuView.refreshMainKeys();
				menuView.refreshSettingKeys();
			}
			menuView.refreshAdapter();

			break;
		case 3:
			handleGesture(v, item.getValue());
			break;
		default:
			break;
		}
	}

	/**
	 * Type 3 items switch between menu panels. An empty value or an unknown gesture does nothing.
	 */
	private void handleGesture(View v, String gestureValue) {
		if (!MemoryUtils.isEmpty(gestureValue)) {
			int gesture = Integer.parseInt(gestureValue);
			switch (gesture) {
			case ShortcutAction.SHOW_DEVICE_PANEL:
				menuView.showPanel(2);
				menuView.openSettingsPanel(v);
				break;
			case ShortcutAction.SHOW_FAVORITE_PANEL:
				menuView.showPanel(3);
				menuView.openFavoritePanel(v);
				break;
			case ShortcutAction.SHOW_QUICK_SETTING_POPUP_PANEL:
				menuView.restoreMainPanel();
				break;
			default:
				// do nothing
			}
		}
	}

	/**
	 * Receives events from the dot view and turns them into movement, snapping, fading and the
	 * configured tap actions.
	 */
	private TouchDotView.TouchDotListener touchDotListener = new TouchDotView.TouchDotListener() {

		@Override
		public void onDrag(View v, int x, int y) {
			TouchDotManager.this.dotParams.x = x;
			TouchDotManager.this.dotParams.y = y;
			TouchDotManager.this.windowManager.updateViewLayout(v,
					TouchDotManager.this.dotParams);
			// Dragging also marks the dot as the current state.
			TouchDotManager.this.state = STATE_SHOW_DOT;
		}

		@Override
		public void onTouchDown(View v) {
			// Touching cancels any pending fade and puts the dot back to its configured
			// transparency while it is held.
			if (fadeTimer != null) {
				fadeTimer.cancel();
			}
			TouchDotView tdv = (TouchDotView) v;
			tdv.getTouchDotImageView().getDrawable()
					.setAlpha(settings.getTouchDotTransparency());
		}

		@Override
		public void onTouchUp(View v, int x, int y) {
			// A shown dot snaps, and snapToEdge saves its position. A dot that is not shown only
			// has the raw release point saved.
			if (TouchDotManager.this.touchDotView.isShown()) {
				TouchDotManager.this.snapToEdge(v, x, y);
			} else {
				settings.setTouchDotPosition(x, y);
			}
			TouchDotManager.this.fadeDot(((TouchDotView) v)
					.getTouchDotImageView());
		}

		@Override
		public void onSingleTap(View v, int x, int y) {
			handleAction(settings.getOneTouchAction());
		}

		@Override
		public void onLongPress2() {
			handleAction(settings.getLongPressAction());
		}

		@Override
		public boolean onDoubleTap2() {
			handleAction(settings.getDoubleTouchAction());
			return false;
		}
	};

	/**
	 * Action values must be numeric. NONE is ignored, OPEN_PANEL and HIDE_ICON are handled here,
	 * and every other value goes to ShortcutAction with no view and position 0.
	 */
	private void handleAction(ShortcutAction action) {
		if (Integer.parseInt(action.getValue()) != ShortcutAction.NONE) {
			if (Integer.parseInt(action.getValue()) == ShortcutAction.OPEN_PANEL) {
				showMenuDialog(null, 0, 0);
			} else if (Integer.parseInt(action.getValue()) == ShortcutAction.HIDE_ICON) {
				showNotification();
			} else {
				ShortcutAction.performAction(context, null, 0, action);
			}
		}
	}

	private void showNotification() {
		dismiss();
		// The state is set after dismiss, which resets it to none, so a later dismiss or
		// showTouchDot cancels this notification.
		state = STATE_SHOW_NOTIFICATION;
		String title = context.getString(R.string.touch_dot_is_here_title);
		String text = context.getString(R.string.str_notification_back_screen);

		Intent intentMenu = new Intent(
				"com.tordabex.easytouch.assistivetouch.assistive_notify_action");
		// Tapping the notification starts a service with this action string rather than opening an
		// Activity.
		PendingIntent pendingIntentMenu = PendingIntent.getService(context, 0,
				intentMenu, PendingIntent.FLAG_UPDATE_CURRENT);
		intentMenu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		android.app.Notification n = new NotificationCompat.Builder(
				context).setTicker(title).setContentTitle(title).setContentText(text)
				.setSmallIcon(R.drawable.ic_small_notification)
				.setLargeIcon(Bitmap.createScaledBitmap(bm,
						(int) context.getResources().getDimension(R.dimen.size_notification),
						(int) context.getResources().getDimension(R.dimen.size_notification),
						true))
				.setContentIntent(pendingIntentMenu).setOngoing(true).build();
		// Together with setOngoing, NO_CLEAR stops the user from swiping the notification away, so
		// it stays until this class cancels it.
		n.flags |= android.app.Notification.FLAG_NO_CLEAR;
		notificationManager.notify(MainAppService.notificationId, n);
	}

	private void snapToEdge(View v, int x, int y) {
		// A dot already against the left or right edge is only saved, with no animation.
		if (x == 0 || x == screenSize.x - v.getWidth()) {
			settings.setTouchDotPosition(x, y);
			return;
		}

		// Top and bottom are chosen only for dots in the middle band across the width. On a 1080
		// by 1920 screen with a 100 px dot, bottom needs y > 1628 and 108 < x < 872. Any other dot
		// goes to the side its centre is nearer to, for example left when x + 50 <= 540.
		if (y > screenSize.y * 9 / 10 - v.getHeight() && x > screenSize.x * 1
				/ 10 && x < screenSize.x * 9 / 10 - v.getWidth()) {
			// to bottom
			animateDotTo(3, v, x, y);
		} else if (y < screenSize.y * 1 / 10 && x > screenSize.x * 1 / 10
				&& x < screenSize.x * 9 / 10 - v.getWidth()) {
			// to top
			animateDotTo(4, v, x, y);
		} else if (v.getWidth() / 2 + x <= screenSize.x / 2) {
			// to left
			animateDotTo(1, v, x, y);
		} else if (v.getWidth() / 2 + x > screenSize.x / 2) {
			// to right
			animateDotTo(2, v, x, y);
		}
	}

	/**
	 * Sets the configured alpha now, then after 2000 ms drops it to 85 when it was above 45, or
	 * keeps it as it is. For example, 200 fades to 85 and 30 stays at 30. The 5 ms tick does
	 * nothing.
	 */
	private void fadeDot(View v) {
		final int alpha = settings.getTouchDotTransparency();
		((ImageView) v).getDrawable().setAlpha(
				settings.getTouchDotTransparency());
		if (fadeTimer != null) {
			fadeTimer.cancel();
		}
		fadeTimer = new CountDownTimer(2000, 5) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				int fadeLevel;
				if (alpha > 45) {
					fadeLevel = 85;
				} else {
					fadeLevel = alpha;
				}
				((ImageView) v).getDrawable().setAlpha(fadeLevel);
			}
		}.start();
	}

	/**
	 * Edge codes are 1 left, 2 right, 3 bottom and 4 top. The axis that does not move is animated
	 * from its value to the same value.
	 */
	private void animateDotTo(int edge, final View v, final int x,
			final int y) {
		PropertyValuesHolder propX = null;
		PropertyValuesHolder propY = null;
		switch (edge) {
		case 1:
			propX = PropertyValuesHolder.ofInt("posX", x, 0);
			propY = PropertyValuesHolder.ofInt("posY", y, y);
			break;
		case 4:
			propX = PropertyValuesHolder.ofInt("posX", x, x);
			propY = PropertyValuesHolder.ofInt("posY", y, 0);
			break;
		case 2:
			propX = PropertyValuesHolder.ofInt("posX", x, screenSize.x
					- v.getWidth());
			propY = PropertyValuesHolder.ofInt("posY", y, y);
			break;
		case 3:
			propX = PropertyValuesHolder.ofInt("posX", x, x);
			propY = PropertyValuesHolder.ofInt("posY", y, screenSize.y
					- v.getHeight());
			break;
		}
		// Both coordinates are animated together in one 250 ms animator.
		ValueAnimator va = ValueAnimator.ofPropertyValuesHolder(propX, propY);
		// Create a listener to get callbacks for each frame in the animation
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator updatedAnimation) {
				dotParams.x = (Integer) updatedAnimation.getAnimatedValue("posX");
				dotParams.y = (Integer) updatedAnimation.getAnimatedValue("posY");

				// Layout is updated only while the view is still attached, so a dot removed during
				// the animation is not touched. dotParams is still updated.
				if (v != null && v.isShown()) {
					windowManager.updateViewLayout(v, dotParams);
				}
			}
		});

		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The final position is saved only when the animation ends, so a dot removed part
				// way still has its last animated position saved.
				settings.setTouchDotPosition(dotParams.x, dotParams.y);
			}
		});
		va.setDuration(250L);
		va.start();
	}
}
