/*
 * Robolectric tests of the nearby-people screen, signed in as zhangsan. Each test fakes a GPS fix,
 * starts MainActivity, taps the nearby tab and waits for the map fragment. It then checks the
 * markers the map holds, the rows of the list fragment that the switch button shows, and the
 * OthersActivity intent, with its userid extra, that a marker or row click starts. The tests
 * expect two other users with positions: lisi nearer the first fix and wangwu farther away.
 */
package com.lanterel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.lanterel.AppTest;
import com.lanterel.activity.MainActivity;
import com.lanterel.activity.OthersActivity;
import com.lanterel.activity.ScreeningActivity;
import com.lanterel.model.Surrounds;
import com.project.daydaycar.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NearbyTest extends AppTest {
	private MainActivity main;

	@Before
	public void signInAsZhangsan() {
		signIn("zhangsan", "123456");
		// The last location and the screening choices are static fields, so clearing them keeps a
		// value set earlier, such as a sex filter, from changing which users come back.
		NearPeoMapFg.location = null;
		ScreeningActivity.sex = ScreeningActivity.age = ScreeningActivity.iscarz = null;
		// Granted before any activity starts, so that reading the last known location is permitted
		// when the map asks for a fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Makes the device's newest known location the given place. */
	private static void simulateFix(double latitude, double longitude, long time) {
		// The time matters because the location client picks the newest fix across providers, so a
		// later fix needs a larger time to win.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(time);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
	}

	private void openNearby() throws Exception {
		// The fix must exist before MainActivity is set up, because the map may ask for a location
		// as soon as it starts.
		simulateFix(39.9, 116.4, System.currentTimeMillis());
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_nearbyTv).performClick();
		waitFor(() -> find(main.getSupportFragmentManager(), NearPeoMapFg.class) != null);
	}

	private BaiduMap map() {
		return ((MapView) find(main.getSupportFragmentManager(), NearPeoMapFg.class).getView()
				.findViewById(R.id.bdMapView)).getMap();
	}

	private ListView list() {
		NearPeoLVFg lv = find(main.getSupportFragmentManager(), NearPeoLVFg.class);
		// This is null until the switch button first adds the list fragment, which is why callers
		// check for null first.
		return lv == null ? null : (ListView) lv.getView().findViewById(R.id.nearby_people_listView);
	}

	private String opened() {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// activity started, one per click.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OthersActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("userid");
	}

	@Test
	public void mapUploadsThePositionAndMarksEachNearbyUser() throws Exception {
		openNearby();
		// The test first waits for at least two markers, then pauses and waits once more before
		// checking for exactly two, so markers added late by a repeated fix would fail it.
		waitFor(() -> map().getMarkers().size() >= 2);
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(2, map().getMarkers().size());
		// The nearest user, lisi, is the first marker.
		map().getOnMarkerClickListener().onMarkerClick(map().getMarkers().get(0));
		assertEquals("lisi", opened());
		// Asked as lisi from a nearby point, the server must list zhangsan at x 116.4 and y 39.9.
		// This shows that the fix was uploaded with longitude as x and latitude as y.
		JSONArray seen = JSON.parseObject(get("ofMapController/getSurround?userid=lisi&x=116.41&y=39.92")).getJSONArray("BODY");
		assertEquals("zhangsan", seen.getJSONObject(0).getString("userid"));
		assertEquals(116.4, seen.getJSONObject(0).getDoubleValue("x"), 1e-9);
		assertEquals(39.9, seen.getJSONObject(0).getDoubleValue("y"), 1e-9);

		main.findViewById(R.id.nearby_switchBtn).performClick();
		waitFor(() -> list() != null && list().isShown() && rows(list()).getCount() == 2);
		assertTrue(!find(main.getSupportFragmentManager(), NearPeoMapFg.class).isVisible());
		assertEquals("lisi", ((Surrounds) rows(list()).getItem(0)).getUserid());
		assertEquals("wangwu", ((Surrounds) rows(list()).getItem(1)).getUserid());
		// Position 1 is the second row, wangwu.
		list().performItemClick(null, 1, 1);
		assertEquals("wangwu", opened());
		main.findViewById(R.id.nearby_switchBtn).performClick();
		waitFor(() -> find(main.getSupportFragmentManager(), NearPeoMapFg.class).isVisible());
	}

	@Test
	public void theFilterShowsOnlyTheChosenSex() throws Exception {
		openNearby();
		waitFor(() -> map().getMarkers().size() == 2);
		// The filter screen is built from the very intent MainActivity sent, so that receiveResult
		// below can match it to the request.
		main.findViewById(R.id.nearby_screenTv).performClick();
		Intent screen = shadowOf(main).getNextStartedActivity();
		ScreeningActivity screening = Robolectric.buildActivity(ScreeningActivity.class, screen).setup().get();
		((Spinner) screening.findViewById(R.id.screen_sex)).setSelection(2);
		screening.findViewById(R.id.screen_ok).performClick();
		assertEquals("女", ScreeningActivity.sex);
		// Handing the result back makes the screen reload with the sex filter; only lisi matches,
		// so one marker and one row remain.
		shadowOf(main).receiveResult(screen, shadowOf(screening).getResultCode(), null);
		waitFor(() -> map().getMarkers().size() == 1);
		main.findViewById(R.id.nearby_switchBtn).performClick();
		waitFor(() -> list() != null && rows(list()).getCount() == 1);
		assertEquals("lisi", ((Surrounds) rows(list()).getItem(0)).getUserid());
		assertEquals(Activity.RESULT_OK, shadowOf(screening).getResultCode());
	}

	@Test
	public void aFixElsewhereReplacesTheMarkersAndEachOpensItsOwnUser() throws Exception {
		openNearby();
		waitFor(() -> map().getMarkers().size() == 2);
		// Next to wangwu, who is now the nearest.
		simulateFix(39.99, 116.5, System.currentTimeMillis() + 1000);
		find(main.getSupportFragmentManager(), NearPeoMapFg.class).getView().findViewById(R.id.map_refresh).performClick();
		waitFor(() -> "wangwu".equals(NearPeoMapFg.datas.get(0).getUserid()));
		// There are still two markers, so the old ones were replaced rather than added to. Marker
		// order follows the reloaded data: marker 0 opens wangwu and marker 1 opens lisi.
		assertEquals(2, map().getMarkers().size());
		map().getOnMarkerClickListener().onMarkerClick(map().getMarkers().get(0));
		assertEquals("wangwu", opened());
		map().getOnMarkerClickListener().onMarkerClick(map().getMarkers().get(1));
		assertEquals("lisi", opened());
	}
}
