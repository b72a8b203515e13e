/*
 * Builds a route on a Google map. Each tap of the add button appends the camera centre as a
 * numbered, draggable marker and as a row in a bottom-sheet list, and a geodesic polyline joins
 * the markers in order. The markers list is kept index-aligned with the adapter's items:
 * refreshMarkers and onItemRemoved rebuild every marker from the changed index so labels stay
 * 1..n, and drawRoute redraws the line from the markers. The done button opens a config dialog,
 * then a background task obtains a route document and has two writers save it in parallel into a
 * new timestamp-named directory. After both writes it inserts a row in the "route" table and
 * returns the directory name as the activity result.
 */
package com.garritia.privgpslite.modules.map.route.create;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseManager;
import app.db.RoutePositionListTypeA;
import app.map.MapReadyGate;
import app.route.RouteConfigDialog;
import app.route.RoutePoint;
import app.route.RouteSaveTask;
import app.route.RouteStorage;
import app.ui.base.BaseActivity;
import app.ui.util.DisplayUtil;
import app.ui.util.ErrorLogger;
import app.ui.util.StatusBarUtil;
import app.ui.util.ThreadUtil;
import app.ui.widget.LoadingDialog;
import app.util.result.MessageHolder;
import route.create.ui.MarkerClickListener;
import route.create.ui.MarkerDragListener;
import route.create.ui.RouteAdapter;
import route.create.ui.RouteDataObserver;
import route.create.ui.RouteItemActionListener;
import route.create.ui.ZoomAnimationCallback;
import route.create.ui.SpacingItemDecoration;
import route.directions.DirectionsService;
import route.directions.DirectionsParser;
import route.directions.RouteDocument;

import androidx.appcompat.app.AlertDialog;

import c.d.b.a.h.i.ec;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.map.route.RouteDatabasePositionBean;
import com.garritia.privgpslite.modules.map.route.RoutePositionBean;
import com.garritia.privgpslite.view.MapPaddingBehavior;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class RouteCreateActivity extends BaseActivity implements
		View.OnClickListener, MapReadyGate.MapReadyCallback {
	public RecyclerView routeList;
	public BottomSheetBehavior<RecyclerView> bottomSheet;
	public FloatingActionButton addButton;
	public FloatingActionButton doneButton;

	/**
	 * Marker last set through setSelectedMarker; nothing in this class reads it except the getter.
	 */
	public Marker selectedMarker;
	/**
	 * One marker per adapter item, in the same order; the marker at index i is labelled i+1.
	 */
	public List<Marker> markers = new LinkedList<>();
	/**
	 * Current line through the markers; drawRoute removes it and adds a new one on every call.
	 */
	public Polyline routePolyline;

	public GoogleMap map;
	public SupportMapFragment mapFragment;
	public RouteAdapter adapter;

	/**
	 * Config dialog opened by the done button; the task's result callback dismisses it, its error
	 * callback does not.
	 */
	public RouteConfigDialog progressDialog;

	public static void centerCamera(RouteCreateActivity activity, LatLng position) {
		activity.moveCamera(position);
	}

	public static GoogleMap getMap(RouteCreateActivity activity) {
		return activity.map;
	}

	public static Marker getSelectedMarker(RouteCreateActivity activity) {
		return activity.selectedMarker;
	}

	public static RouteAdapter getAdapter(RouteCreateActivity activity) {
		return activity.adapter;
	}

	/**
	 * Redraws only the polyline from the current marker positions; the markers themselves are left
	 * as they are.
	 */
	public static void onPointsChanged(RouteCreateActivity activity) {
		activity.drawRoute();
	}

	public static FloatingActionButton getDoneButton(RouteCreateActivity activity) {
		return activity.doneButton;
	}

	public static List<Marker> getMarkers(RouteCreateActivity activity) {
		return activity.markers;
	}

	/**
	 * Returns the marker it was given, so a caller can store and use it in one expression.
	 */
	public static Marker setSelectedMarker(RouteCreateActivity activity, Marker marker) {
		activity.selectedMarker = marker;
		return marker;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_route_create;
	}

	@Override
	public void initViews() {
		routeList = findViewById(R.id.rv_route_create);
		addButton = findViewById(R.id.fab_add);
		doneButton = findViewById(R.id.fab_done);

		View searchLayout = findViewById(R.id.search_bar);
		// The cast requires the search bar to be a direct child of a CoordinatorLayout; any other
		// parent throws ClassCastException here.
		ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) searchLayout
				.getLayoutParams();
		int statusBarHeight = StatusBarUtil.getStatusBarHeight();
		// Pushes the search bar below the status bar: 12dp converted to pixels plus the status bar
		// height, so 36 px plus a 72 px bar gives a 108 px margin.
		params.topMargin = DisplayUtil.dpToPx(12.0F) + statusBarHeight;
		searchLayout.setLayoutParams(params);
		// Orientation 1 is vertical, not reversed.
		routeList.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
		// The decoration field is set at construction time, so it is already non-null when
		// initViews runs.
		routeList.addItemDecoration(this.childAttachListener);
		// BottomSheetBehavior.from throws IllegalArgumentException unless the list's layout params
		// carry a BottomSheetBehavior.
		this.bottomSheet = BottomSheetBehavior.from(this.routeList);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The gate is not stored; this activity is passed as its MapReadyCallback, and the map
		// field is null until onMapReady runs.
		new MapReadyGate(mapFragment, this);
		adapter = new RouteAdapter(this.activity);
		adapter.itemListener = adapterListener;
		routeList.setAdapter(adapter);
		StatusBarUtil.applyStatusBarStyle(getWindow());
	}

	@Override
	public void onMapReady(SupportMapFragment map, GoogleMap gMap) {
		this.map = gMap;
		ec.setUpMap(this.map);

		MapPaddingBehavior.findBehavior(mapFragment.getView()).setMapPadding(this.map);
		LatLng lastLocation = ec.getFixedLatLng();
		// With no fixed location, the camera starts at latitude 0, longitude 0.
		LatLng cameraPos = lastLocation == null ? new LatLng(0.0D, 0.0D) : lastLocation;
		// The saved "map_zoom" preference wins, and the map's current zoom is the fallback.
		float zoom = ec.getPreference("map_zoom", this.map.getCameraPosition().zoom);
		this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPos, zoom));
		// A long press only pans the camera to the pressed point; adding a point still needs the
		// add button, which uses the camera centre.
		this.map.setOnMapLongClickListener((GoogleMap.OnMapLongClickListener) this::moveCamera);
		// The buttons and map listeners are wired only here, after map is set, because every
		// handler below dereferences map.
		addButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		this.map.setOnMarkerClickListener(cameraMoveListener);
		this.map.setOnMarkerDragListener(cameraIdleListener);
		this.adapter.registerAdapterDataObserver(dataObserver);
		ZoomButtonListener zoomButtonListener = new ZoomButtonListener(null);
		findViewById(R.id.imgBtn_zoom_in).setOnClickListener(zoomButtonListener);
		findViewById(R.id.imgBtn_zoom_out).setOnClickListener(zoomButtonListener);
	}

	public final void moveCamera(LatLng position) {
		// Skips the animation when the camera is already exactly on the target; LatLng equality
		// compares raw coordinates.
		if (this.map.getCameraPosition().target.equals(position)) {
			return;
		}
		this.map.animateCamera(CameraUpdateFactory.newLatLng(position), 500, null);
	}

	public void zoomTo(LatLng position, int zoom) {
		this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(position,
				(float) zoom), 500, null);
	}

	/**
	 * The Undo action re-inserts the removed point at its old index, then rebuilds markers from
	 * that index and redraws the line, in the same order the add button uses.
	 */
	public static void onPointRemoved(RouteCreateActivity activity, final int index, final RoutePoint point) {
		Snackbar snackbar = Snackbar.make(activity.routeList, R.string.deleted, Snackbar.LENGTH_LONG);
		snackbar.setAction(R.string.undo, v -> {
			activity.adapter.insertItem(index, point);
			activity.routeList.scrollToPosition(index);
			activity.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
			activity.refreshMarkers(index, point.position);
			activity.drawRoute();
		});
		snackbar.show();
	}

	/**
	 * Expects the adapter to have dropped the item already. With markers 1-4 and index 1, markers
	 * 2-4 are removed and rebuilt from adapter positions 1..2, now labelled 2 and 3.
	 */
	public static void onItemRemoved(RouteCreateActivity activity, int index) {
		Marker marker = activity.markers.get(index);
		marker.remove();
		// Removing the last item needs no relabelling, so only its marker is dropped.
		if (index == activity.markers.size() - 1)
			activity.markers.remove(marker);
		else {
			List removeList = new LinkedList<>();
			for (int i = index; i < activity.markers.size(); i++) {
				Marker tmpMarker = activity.markers.get(i);
				removeList.add(tmpMarker);
				tmpMarker.remove();
			}
			activity.markers.removeAll(removeList);
			// Style 3 matches refreshMarkers so rebuilt labels look the same as new ones.
			IconGenerator iconGenerator = new IconGenerator(activity.activity);
			iconGenerator.setStyle(3);
			for (int i = index; i < activity.adapter.getItemCount(); i++) {
				LatLng point = activity.adapter.getPosition(i);
				Marker newMarker = activity.createMarker(i, point, iconGenerator);
				activity.markers.add(newMarker);
			}
		}
	}

	public final void drawRoute() {
		Polyline polyLine = routePolyline;
		// The old line is removed before the size check, so with fewer than two markers no line is
		// left on the map.
		if (polyLine != null) polyLine.remove();
		if (markers.size() < 2) return;
		PolylineOptions polylineOptions = new PolylineOptions();
		// Geodesic segments follow great circles rather than straight screen lines.
		polylineOptions.geodesic = true;
		polylineOptions.endCap(new RoundCap());
		polylineOptions.startCap(new RoundCap());
		for (Marker marker : markers) {
			LatLng point = marker.getPosition();
			polylineOptions.points.add(point);
		}
		routePolyline = map.addPolyline(polylineOptions);
	}

	/**
	 * Requires the adapter to already hold the item at index. Appending at the end adds one
	 * marker; any other index removes the tail from index and recreates it.
	 */
	public final void refreshMarkers(int index, LatLng point) {
		IconGenerator iconGenerator = new IconGenerator(activity);
		iconGenerator.setStyle(3);
		if (index == this.adapter.getItemCount() - 1) {
			Marker newMarker = createMarker(index, point, iconGenerator);
			this.markers.add(newMarker);
		} else {
			List removeList = new LinkedList<>();

			for (int i = index; i < this.markers.size(); i++) {
				Marker tmpMarker = this.markers.get(i);
				removeList.add(tmpMarker);
				tmpMarker.remove();
			}

			this.markers.removeAll(removeList);

			for (int i = index; i < adapter.getItemCount(); i++) {
				LatLng position = adapter.getPosition(i);
				Marker newMarker = this.createMarker(i, position, iconGenerator);
				markers.add(newMarker);
			}
		}
	}

	@Override
	public void onClick(View v) {
		View view = v;
		switch (view.getId()) {
			case R.id.fab_add:
				// The new point is whatever the camera is centred on.
				LatLng point = this.map.getCameraPosition().target;
				// A point identical to the last one is rejected, since it would make a zero-length
				// leg.
				if (this.adapter.getItemCount() > 0) {
					LatLng tmpPoint = this.adapter.getPosition(this.adapter.getItemCount() - 1);
					if (tmpPoint.equals(point)) {
						app.toast.ToastHelper.show(R.string.route_create_add_can_not_equal);
						return;
					}
				}

				// The adapter is updated first because refreshMarkers reads its new item count to
				// tell an append from an insert.
				this.adapter.insertItem(this.adapter.items.size(),
						new RoutePoint(point));
				this.routeList.scrollToPosition(this.adapter.getItemCount() - 1);
				this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
				this.refreshMarkers(this.adapter.getItemCount() - 1, point);
				this.drawRoute();
				break;
			case R.id.fab_done:
				// At least two points are needed to form a leg.
				if (adapter.getItemCount() < 2) {
					app.toast.ToastHelper.show(R.string.route_least_two_point);
					break;
				}
				List points = adapter.items;
				boolean allAddressReady = true;
				// Saving is refused while any item has visible false.
				for (RoutePoint point2 : (List<RoutePoint>)points) {
					if (!point2.visible) {
						allAddressReady = false;
						break;
					}
				}
				if (!allAddressReady) {
					app.toast.ToastHelper.show(R.string.route_all_address_loaded);
					break;
				}
				List positions = adapter.getPositions();
				// The dialog calls back with the chosen config; moveMode, speed and endMode are
				// read from it below.
				progressDialog = new RouteConfigDialog(activity, config -> {
					LoadingDialog loadingDialog = new LoadingDialog(activity,
							RouteCreateActivity.this.getString(R.string.route_create_making));
					// Show the loading dialog after a short delay
					loadingDialog.startTime = -1L;
					loadingDialog.dismissed = false;
					loadingDialog.handler.removeCallbacks(loadingDialog.dismissRunnable);
					if (!loadingDialog.showPending) {
						// showPending guards against posting showRunnable twice; the dialog
						// appears only after 500 ms.
						loadingDialog.handler.postDelayed(loadingDialog.showRunnable, 500L);
						loadingDialog.showPending = true;
					}
					ThreadUtil.AsyncTaskFuture task = ThreadUtil.submit(() -> {
						RouteStorage.RouteWriter writer = new RouteStorage.RouteWriter();
						MessageHolder holder = new MessageHolder<>();
						// The timestamp names the directory and is also stored as routeName in the
						// database and returned in the result intent.
						String dirName = String.valueOf(System.currentTimeMillis());
						File routeDir = new File(RouteStorage.routeDir, dirName);
						// An existing directory of that name is used only if `ec.deleteRecursively` on it returns
						// true; otherwise the save fails with a retry message.
						if (routeDir.exists() && !ec.deleteRecursively(routeDir)) {
							holder.code = 1;
							holder.withMessage(R.string.please_try_again);
						} else if (!routeDir.exists() && !routeDir.mkdirs()) {
							holder.code = 1;
							holder.withMessage(R.string.please_try_again);
						} else {
							DirectionsParser parser = new DirectionsParser();
							MessageHolder directionsHolder;
							// Modes 0-2 request directions with the walking, cycling or driving
							// profile; a non-zero code is copied into a new holder so the failure
							// reaches the caller.
							switch (config.moveMode) {
								case 0:
									directionsHolder = DirectionsService.fetchDirections(parser.buildDirectionsUrl("walking", positions));
									if (directionsHolder.code != 0) {
										directionsHolder = new MessageHolder<>(directionsHolder);
									} else {
										directionsHolder = parser.parseDirections((JSONObject) directionsHolder.value);
									}
									break;
								case 1:
									directionsHolder = DirectionsService.fetchDirections(parser.buildDirectionsUrl("cycling", positions));
									if (directionsHolder.code != 0) {
										directionsHolder = new MessageHolder<>(directionsHolder);
									} else {
										directionsHolder = parser.parseDirections((JSONObject) directionsHolder.value);
									}
									break;
								case 2:
									directionsHolder = DirectionsService.fetchDirections(parser.buildDirectionsUrl("driving", positions));
									if (directionsHolder.code != 0) {
										directionsHolder = new MessageHolder<>(directionsHolder);
									} else {
										directionsHolder = parser.parseDirections((JSONObject) directionsHolder.value);
									}
									break;
								case 3:
									// Straight lines between consecutive points
									RouteDocument straightRoute = new RouteDocument();
									List<List<List<LatLng>>> legs = new ArrayList<>();
									straightRoute.overviewPath = new ArrayList<>(positions.size());

									// For points A, B and C this yields legs [[A,B]] and [[B,C]],
									// each with one two-point segment, and overviewPath [A, B, C].
									for (int index = 0; index < positions.size(); index++) {
										if (index + 1 < positions.size()) {
											List<List<LatLng>> leg = new ArrayList<>(1);
											List<LatLng> segment = new ArrayList<>(2);
											segment.add(((RoutePositionBean) positions.get(index)).getLatLng());
											segment.add(((RoutePositionBean) positions.get(index + 1)).getLatLng());
											leg.add(segment);
											legs.add(leg);
										}
										straightRoute.overviewPath.add(((RoutePositionBean) positions.get(index)).getLatLng());
									}

									// Grow the bounds to include every point, choosing the shorter way around in longitude
									LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
									for (LatLng latLng : straightRoute.overviewPath) {
										boundsBuilder.south = Math.min(boundsBuilder.south, latLng.latitude);
										boundsBuilder.north = Math.max(boundsBuilder.north, latLng.latitude);
										double longitude = latLng.longitude;
										// A NaN west edge means no longitude has been taken yet,
										// so the first point sets it.
										if (Double.isNaN(boundsBuilder.west)) {
											boundsBuilder.west = longitude;
										} else {
											double west = boundsBuilder.west;
											double east = boundsBuilder.east;
											// When west is greater than east the range crosses the
											// antimeridian, so containment is an OR of the two
											// sides.
											boolean contained = west <= east
													? (west <= longitude && longitude <= east)
													: (west <= longitude || longitude <= east);
											if (contained) {
												continue;
											}
											// Extends whichever edge needs fewer degrees. With
											// west 170 and east 175, longitude -179 moves east to
											// -179, wrapping across the antimeridian instead of
											// spanning about 349 degrees west.
											if (LatLngBounds.degreesWest(boundsBuilder.west, longitude) < LatLngBounds.degreesEast(boundsBuilder.east, longitude)) {
												boundsBuilder.west = longitude;
												continue;
											}
										}
										boundsBuilder.east = longitude;
									}
									// Throws IllegalStateException if overviewPath was empty.
									Preconditions.checkState(!Double.isNaN(boundsBuilder.west), "no included points");
									straightRoute.bounds = new LatLngBounds(new LatLng(boundsBuilder.south, boundsBuilder.west),
											new LatLng(boundsBuilder.north, boundsBuilder.east));
									straightRoute.legs = legs;
									directionsHolder = new MessageHolder<>();
									directionsHolder.value = straightRoute;
									break;
								default:
									throw new IllegalArgumentException("unknown move mode");
							}
							if (directionsHolder.code == 0) {
								RouteDocument route = (RouteDocument) directionsHolder.value;

								// Both writers get the shared results array and the latch, run in
								// parallel on the background executor, and this task thread blocks
								// until the count reaches zero.
								CountDownLatch countDownLatch = new CountDownLatch(2);
								MessageHolder[] results = new MessageHolder[2];

								ThreadUtil.backgroundExecutor.execute(new RouteSaveTask(writer, routeDir, config, route, results, countDownLatch));
								ThreadUtil.backgroundExecutor.execute(() -> writer.writeDisplay(routeDir, route, results, countDownLatch));

								try {
									countDownLatch.await();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// If either write fails, `ec.deleteRecursively(routeDir)` is called and that
								// failure is returned; no database row is written.
								for (MessageHolder result : results) {
									if (result.code != 0) {
										ec.deleteRecursively(routeDir);
										return new MessageHolder<>(result);
									}
								}

								// The row is written only after both file writes succeeded.
								SQLiteDatabase db = DatabaseManager.open();
								ContentValues values = new ContentValues(6);
								values.put("routeName", dirName);
								values.put("speed", config.speed);
								values.put("endMode", config.endMode);
								values.put("moveMode", config.moveMode);
								values.put("timestamp", System.currentTimeMillis());

								// Each position is reduced to address, lat and lng, and the list
								// is stored as one JSON string in the positions column, using the
								// list type from RoutePositionListTypeA for Gson.
								List databasePositions = new ArrayList(positions.size());
								for (Object obj : positions) {
									RoutePositionBean positionBean = (RoutePositionBean) obj;
									RouteDatabasePositionBean databasePosition = new RouteDatabasePositionBean();
									databasePosition.address = positionBean.getAddress();
									databasePosition.lat = positionBean.getLatLng().latitude;
									databasePosition.lng = positionBean.getLatLng().longitude;
									databasePositions.add(databasePosition);
								}

								Type type = new RoutePositionListTypeA().getType();
								values.put("positions", new Gson().toJson(databasePositions, type));
								db.insert("route", null, values);
								DatabaseManager.close(db);

								holder.value = dirName;
								return holder;
							}
							// On directions failure the directory is handed to
							// ec.deleteRecursively and the failure holder is returned.
							ec.deleteRecursively(routeDir);
							holder = new MessageHolder<>(directionsHolder);
						}
						return holder;
					});

					// Runs with the task's result: both dialogs close. On a non-zero code the
					// message is shown and the activity stays open; otherwise the directory name
					// goes back with RESULT_OK.
					task.resultCallback = (ThreadUtil.ResultCallback<MessageHolder>) r -> {
						loadingDialog.dismiss();
						progressDialog.dismiss();
						if (r.code != 0) {
							app.toast.ToastHelper.show((CharSequence) r.message);
							return;
						}

						Intent retIntent = new Intent();
						retIntent.putExtra("routeName", (String) r.value);
						setResult(Activity.RESULT_OK, retIntent);
						finish();
					};
					// Only the loading dialog is closed here, so the config dialog stays open and
					// the user can press its confirm again.
					task.errorCallback = t -> {
						loadingDialog.dismiss();
						app.toast.ToastHelper.show(R.string.please_try_again);
					};
					task.start();
				});
				progressDialog.show();
				break;
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_search: {
				// Places is initialized once per process; later searches reuse it.
				if (!Places.isInitialized()) {
					Places.initialize(MyApplication.appContext, "YOUR_PLACES_API_KEY");
				}

				// Only LAT_LNG and VIEWPORT are requested, the two fields onActivityResult reads.
				List fields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.VIEWPORT);
				Intent intent = (new Autocomplete.IntentBuilder(
						AutocompleteActivityMode.OVERLAY, fields)).build(this);
				// Request code 2 is matched in onActivityResult.
				this.startActivityForResult(intent, 2);
				break;
			}
			default:
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 2) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			// -1 is Activity.RESULT_OK.
			if (resultCode == -1) {
				if (data == null) {
					app.toast.ToastHelper.show(R.string.error);
					return;
				}

				Place res;
				try {
					res = Autocomplete.getPlaceFromIntent(data);
				} catch (Exception e) {
					app.toast.ToastHelper.show(R.string.error);
					ErrorLogger.logError(e);
					return;
				}

				LatLngBounds viewport = res.getViewport();
				if (viewport != null) {
					// The camera first jumps to fit the viewport with 8dp padding, then animates
					// to centre on the place's exact coordinates.
					this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(viewport, DisplayUtil.dpToPx(8.0F)));
					this.moveCamera(res.getLatLng());
				} else {
					LatLng latLng = res.getLatLng();
					// Without a viewport, the camera animates to zoom 17 on the place.
					zoomTo(latLng, 17);
				}
			} else if (resultCode == 2) {
				String message = null;
				if (data != null) {
					message = Autocomplete.getStatusFromIntent(data).getStatusMessage();
				}

				app.toast.ToastHelper.show(TextUtils.isEmpty(message)
						? (CharSequence) getString(R.string.error)
						: (CharSequence) message);
			}

		}
	}

	/**
	 * Drops zoom taps while an animation is running. The flag is set true before each animation,
	 * and nothing in this class sets it back to false except through setAnimating.
	 */
	public class ZoomButtonListener implements View.OnClickListener {
		public boolean animating;
		public GoogleMap.CancelableCallback animationCallback = new ZoomAnimationCallback(this);

		/**
		 * The parameter is ignored.
		 */
		public ZoomButtonListener(SpacingItemDecoration unused) {
		}

		public static boolean setAnimating(ZoomButtonListener listener, boolean animating) {
			listener.animating = animating;
			return animating;
		}

		@Override
		public void onClick(View v) {
			if (animating) {
				return;
			}
			CameraPosition position = map.getCameraPosition();
			switch (v.getId()) {
				case R.id.imgBtn_zoom_in:
					animating = true;
					// Zooms in by one level over 300 ms around the current centre; no maximum zoom
					// is checked.
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(position.target, position.zoom + 1), 300, animationCallback);
					break;
				case R.id.imgBtn_zoom_out:
					// Zooming out only happens while the current zoom is above the value `map.getMinZoomLevel()`
					// returns; zooming in has no check here.
					if (position.zoom > map.getMinZoomLevel()) {
						animating = true;
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(position.target, position.zoom - 1), 300, animationCallback);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * These helpers are built at construction time with this activity, so they are non-null before
	 * initViews, initData and onMapReady use them.
	 */
	public RecyclerView.ItemDecoration childAttachListener = new SpacingItemDecoration(this);

	public RouteAdapter.ItemActionListener adapterListener = new RouteItemActionListener(this);

	public GoogleMap.OnMarkerClickListener cameraMoveListener = new MarkerClickListener(this);

	public GoogleMap.OnMarkerDragListener cameraIdleListener = new MarkerDragListener(this);

	public RecyclerView.AdapterDataObserver dataObserver = new RouteDataObserver(this);

	@Override
	public void onBackPressed() {
		// Any placed marker means unsaved work: the positive button finishes without saving, and
		// the negative button only closes the dialog.
		if (!markers.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setMessage(R.string.change_not_save);
			builder.setNegativeButton(R.string.dialog_negative, null);
			builder.setPositiveButton(R.string.dialog_positive, (dialogInterface, i1) -> {
				finish();
			});
			builder.show();
		} else {
			finish();
		}
	}

	/**
	 * The label is index+1, so index 0 shows "1". Markers are draggable so the drag listener can
	 * receive moves, and the caller must add the returned marker to markers in index order.
	 */
	public final Marker createMarker(int index, LatLng point, IconGenerator iconGenerator) {
		GoogleMap googleMap = map;
		MarkerOptions marker = new MarkerOptions();
		marker.position(point);
		marker.draggable = true;
		marker.title = getString(R.string.route_create_marker_title);
		marker.icon = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(index + 1)));
		return googleMap.addMarker(marker);
	}

}
