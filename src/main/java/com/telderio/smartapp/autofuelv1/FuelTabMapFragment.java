/*
 * Shows stations fetched from the API as markers on a Google map and picks the station closest to
 * the user. onCreateView requests the map and creates the marker helper. onMapReady centres the
 * camera on fixed coordinates, starts the station request, routes marker and map taps to the
 * listener, and starts location tracking. When stations arrive, showStations rebuilds the markers,
 * and once permissions allow, findNearStation stores a distance on each model. Unless the user has
 * already tapped a marker, it then reports the nearest station, highlights it and pans to it.
 * Every location update reruns that search, so the listener must be set before any tap or location
 * fix.
 */
package com.telderio.smartapp.autofuelv1;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.map.MyLocationProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class FuelTabMapFragment extends SupportMapFragment implements OnMapReadyCallback, MyLocationProvider.MyLocationUpdatesListener
{
	/**
	 * Request code for the permission request made in showStations, checked again in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSION_LOCATION = 10000;
	/**
	 * Used only for the initial camera in go2kzn; the one-argument goTo keeps whatever zoom is
	 * current.
	 */
	public static final float CAMERA_DEFAULT_ZOOM = 13;

	// Координаты текущей локации
	private LatLng currentLocation;

	// Карта
	private GoogleMap mMap;

	/**
	 * Keeps two lookups over the same markers: by position, used to highlight the nearest station
	 * from its coordinates, and by marker, used to get a tapped marker's model and to walk all
	 * stations when measuring distances. At most one marker is highlighted at a time, tracked in
	 * mActiveMarker.
	 */
	private static class MarkersTools
	{
		/**
		 * LatLng compares by value, so two stations at identical coordinates keep only the last
		 * marker here while both stay in mMarkersModels.
		 */
		private Map<LatLng, Marker> mMarkers = new HashMap<>();
		private Marker mActiveMarker;
		public Map<Marker, StationModel> mMarkersModels = new HashMap<>();

		/**
		 * The previous highlight is reset before the lookup, so coordinates with no marker leave
		 * nothing highlighted.
		 */
		void highlightMarker(LatLng markerCoords)
		{
			//Unhighlight old marker
			if (mActiveMarker != null)
			{
				mActiveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_marker_telderio));
				mActiveMarker.setZIndex(0);
			}

			// Выделение
			mActiveMarker = mMarkers.get(markerCoords);

			//Highlight new marker
			if (mActiveMarker != null)
			{
				mActiveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_ff));
				mActiveMarker.setZIndex(1.0f);
			}
		}

		/**
		 * Does the same swap as highlightMarker but takes the marker directly. Returns its station
		 * model, or null for a marker this helper never registered.
		 */
		StationModel highlightMarkerByMarker(Marker marker)
		{
			//Unhighlight old marker
			if (mActiveMarker != null)
			{
				mActiveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_marker_telderio));
				mActiveMarker.setZIndex(0);
			}

			mActiveMarker = marker;

			//Highlight new marker
			if (mActiveMarker != null)
			{
				mActiveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_ff));
				mActiveMarker.setZIndex(1.0f);
			}

			return mMarkersModels.get(marker);
		}

		void addMarker(Marker marker, LatLng coords)
		{
			mMarkers.put((coords), marker);
		}

		void addMarkerModel(Marker marker, StationModel station)
		{
			mMarkersModels.put(marker, station);
		}

		/**
		 * Leaves mActiveMarker as it was, so the next highlight call still resets that marker's
		 * icon.
		 */
		void clear()
		{
			mMarkers.clear();
			mMarkersModels.clear();
		}
	}

	// Тулзы работы с маркерами
	private MarkersTools mMarkerTools;

	/**
	 * Set on the first marker tap and never cleared in this class. Once it is true,
	 * findNearStation stops auto-selecting the nearest station.
	 */
	public boolean itWasUserInteraction = false;

	/**
	 * fromMarkerClick is true for a user tap and false for the automatic nearest-station pick.
	 */
	interface MapConnect
	{
		void onStationSelect(StationModel station, boolean fromMarkerClick);
		void onMapClick();
	}

	public MapConnect listener;

	public void setListener(MapConnect l)
	{
		listener = l;
	}

	/**
	 * Возвращает новый фрагмент
	 *
	 * @return FuelTabMapFragment
	 */
	public static FuelTabMapFragment newInstance()
	{
		return new FuelTabMapFragment();
	}

	/**
	 * Конструктор фрагмента
	 */
	public FuelTabMapFragment()
	{
	}

	// Работа с конфигом локации в Android
	private MyLocationProvider mLocationProvider;
	private LatLng mCurrentUserLocation;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The map arrives later in onMapReady. Until then mMap is null, and showStations, goTo and
		// go2kzn must not run.
		getMapAsync(this);

		setHasOptionsMenu(false);

		// Создаем тулзы
		mMarkerTools = new MarkersTools();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// STATIONS
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Возвращает список доступных АЗС
	 */
	private void loadStations()
	{
		// Вызываем апи
		final Call<List<StationModel>> request = ApplicationController.getApi().telderioPayStations();

		// On Android, Retrofit runs these callbacks on the main thread, which the map calls in
		// showStations require.
		request.enqueue(new Callback<List<StationModel>>()
		{
			@Override
			public void onResponse(@NonNull Call<List<StationModel>> call, @NonNull Response<List<StationModel>> response)
			{
				if (response.isSuccessful())
				{
					// body() can be null even on success; showStations then throws inside its own
					// try and only logs the error.
					List<StationModel> stations = response.body();

					showStations(stations);
				}
				else
				{
					Toast.makeText(ApplicationController.getInstance(), "Не удалось загрузить список АЗС", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(@NonNull Call<List<StationModel>> call, @NonNull Throwable t)
			{
				Toast.makeText(ApplicationController.getInstance(), "Не удалось загрузить список АЗС", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Coordinates are parsed from strings. A station with a missing or unparsable one gets no
	 * marker and the others go on. A null list throws into the catch, which skips the
	 * nearest-station search.
	 */
	public void showStations(List<StationModel> stations)
	{
		try
		{
			// Объект местоположения
			Marker tmpMarker;

			// Сбрасываем станции
			mMarkerTools.clear();

			// Цикл по станция
			for (StationModel station : stations)
			{
				// Координаты точки
				LatLng coords;
				try
				{
					coords = new LatLng(Double.parseDouble(station.latitude), Double.parseDouble(station.longitude));
				}
				catch (NumberFormatException | NullPointerException e)
				{
					continue;
				}

				// Добавляем маркер
				tmpMarker = mMap.addMarker(new MarkerOptions().position(coords).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_marker_telderio)));

				// Записываем маркер в тулзы
				mMarkerTools.addMarker(tmpMarker, coords);

				// Обновляем модель
				station.km = -1;
				// km stays at -1, meaning not yet measured, until findNearStation overwrites it
				// with a distance in metres.
				mMarkerTools.addMarkerModel(tmpMarker, station);
			}

			// The search runs right away only if all three permissions, camera included, are held.
			// Otherwise one request asks for all three and the search waits for the result
			// callback.
			if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
			{
				findNearStation();
			}
			else
			{
				ActivityCompat.requestPermissions(getActivity(), new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, PERMISSION_LOCATION);
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from a null map or list, ends here and is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * Показать текущее местоположение пользователя на карте
	 */
	public void showMyLocation()
	{
		if (mMap != null)
		{
			// The provider is created once and shared with findNearStation, which creates it the
			// same way if this method has not run.
			if (mLocationProvider == null)
			{
				mLocationProvider = new MyLocationProvider(getActivity());
				mLocationProvider.setListener(this);
				mLocationProvider.requestFineLocation(true);
				mLocationProvider.requestCoarseLocation(true);
			}

			if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				mMap.setMyLocationEnabled(true);
				mMap.getUiSettings().setMyLocationButtonEnabled(false);
				// If no fix has been stored yet, goTo returns without moving the camera.
				goTo(mCurrentUserLocation);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// MAP
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		// Объект карты
		mMap = googleMap;

		// Переходим на Казань
		go2kzn();

		// Запрашиваем список станций
		loadStations();

		// устанавливаем обработчик клика по маркерам
		mMap.setOnMarkerClickListener(marker ->
		{
			// Выделяем маркер
			StationModel station = mMarkerTools.highlightMarkerByMarker(marker);
			// station is null for a marker the helper does not know, and the listener receives
			// that null.
			listener.onStationSelect(station, true);
			// From here on, findNearStation no longer overrides the user's choice.
			itWasUserInteraction = true;
			// Returning false lets the map also apply its default tap behaviour: it shows the info
			// window and centres on the marker.
			return false;
		});

		mMap.setOnMapClickListener((latLong) ->
		{
			listener.onMapClick();
		});

		// Включить локацию
		if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			mMap.setMyLocationEnabled(true);
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
		}

		// Данные о локации пользователя
		showMyLocation();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// At least two results are required and only the first two are checked. For the request in
		// showStations these are fine and coarse location; camera is not checked.
		if ((requestCode == PERMISSION_LOCATION) && (grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))
		{
			findNearStation();
		}
	}

	/**
	 * Перемещение камеры на заданный регион (текущий или выбранный)
	 */
	public void go2kzn()
	{
		currentLocation = new LatLng(55.7924694, 49.0896058);
		// moveCamera applies instantly, so this start point is shown at the default zoom before
		// any station or location is known.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, CAMERA_DEFAULT_ZOOM));
	}

	public void goTo(LatLng coords)
	{
		// Null means there is no fix yet, and showMyLocation relies on this call doing nothing in
		// that case.
		if (coords == null)
		{
			return;
		}

		try
		{
			// Создаем форму камеры
			CameraUpdate target = CameraUpdateFactory.newLatLng(coords);

			// Переносим камеру на нужную локацию
			mMap.animateCamera(target);

			// Запоминаем текущий блин регион
			currentLocation = coords;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void goTo(LatLng coords, float zoom)
	{
		// Создаем форму камеры
		CameraUpdate target = CameraUpdateFactory.newLatLngZoom(coords, zoom);

		// Переносим камеру на нужную локацию
		mMap.animateCamera(target);

		// Запоминаем текущий блин регион
		currentLocation = coords;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// NAVIGATION
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onLocationChanged(Location location)
	{
		// Each update replaces the stored fix and reruns the search, so the camera can move on
		// every update until the user taps a marker.
		mCurrentUserLocation = new LatLng(location.getLatitude(), location.getLongitude());

		findNearStation();
	}

	public void findNearStation()
	{
		// Location updates can arrive after the fragment is detached, and without an activity the
		// permission checks below cannot run.
		if (getActivity() == null)
		{
			return;
		}

		if (mLocationProvider == null)
		{
			mLocationProvider = new MyLocationProvider(getActivity());
			mLocationProvider.setListener(this);
			mLocationProvider.requestFineLocation(true);
			mLocationProvider.requestCoarseLocation(true);
		}

		// Returns only when both permissions are denied; either one alone is enough to continue.
		if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			return;
		}

		// Without a live fix, this falls back to the last known GPS location, then to the last fix
		// of the best enabled coarse-accuracy provider. If neither exists, no search is done.
		if ((mCurrentUserLocation == null) && (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
		{
			LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

			if (locationManager == null)
			{
				return;
			}

			@SuppressWarnings("ResourceType") Location passiveLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			// Purpose: to check if there is cached location that can be used...
			if (passiveLocation == null)
			{
				Criteria crit = new Criteria();
				crit.setAccuracy(Criteria.ACCURACY_COARSE);

				String _passProvider = locationManager.getBestProvider(crit, true);

				@SuppressWarnings("ResourceType")
				Location _passiveLocation = locationManager.getLastKnownLocation(_passProvider);

				if (_passiveLocation != null)
				{
					passiveLocation = _passiveLocation;
				}
			}

			if (passiveLocation == null)
			{
				return;
			}

			mCurrentUserLocation = new LatLng(passiveLocation.getLatitude(), passiveLocation.getLongitude());
		}

		// Single-element arrays act as mutable holders. The starting value means nothing found, so
		// an empty marker map leaves it unchanged and skips the selection below.
		final double[] nearestPoint = {99999999};
		final StationModel[] nearestStation = {null};

		for (Map.Entry<Marker, StationModel> markerEntry : mMarkerTools.mMarkersModels.entrySet())
		{
			// Текущая станция
			StationModel st = markerEntry.getValue();

			// Дистанция до станции
			double dist = meterDistanceBetweenPoints((float) mCurrentUserLocation.latitude, (float) mCurrentUserLocation.longitude, Float.parseFloat(st.latitude), Float.parseFloat(st.longitude));

			// Обновляем дистанцию
			st.km = dist;
			// st was already updated in place, so this only stores the same object again under its
			// key.
			mMarkerTools.mMarkersModels.put(markerEntry.getKey(), st);

			// Strict less-than keeps the first station met on a tie, and HashMap order decides
			// which station that is.
			if (dist < nearestPoint[0])
			{
				nearestPoint[0] = dist;
				nearestStation[0] = st;
			}
		}

		// For example, with stations at 1200 m and 800 m, the 800 m one is reported with
		// fromMarkerClick false, highlighted, and centred at the current zoom.
		if (nearestPoint[0] < 99999999 && !itWasUserInteraction)
		{
			listener.onStationSelect(nearestStation[0], false);
			// The coordinates are parsed from the same strings as in showStations, so this LatLng
			// equals the key the marker was stored under.
			mMarkerTools.highlightMarker(new LatLng(Double.parseDouble(nearestStation[0].latitude), Double.parseDouble(nearestStation[0].longitude)));
			goTo(new LatLng(Double.parseDouble(nearestStation[0].latitude), Double.parseDouble(nearestStation[0].longitude)));
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Расчет дистанции между двумя точками
	 */
	private double meterDistanceBetweenPoints(float lat_a, float lng_a, float lat_b, float lng_b)
	{
		// Divisor that converts degrees to radians.
		float pk = (float) (180.f / Math.PI);

		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;

		// Spherical law of cosines: t1 + t2 equals cos(a1)·cos(b1)·cos(lng_b − lng_a), so tt is
		// the central angle between the two points in radians.
		double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
		double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
		double t3 = Math.sin(a1) * Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);

		// Multiplying by the sphere radius in metres turns the angle into a distance; for example,
		// 0.001 rad becomes 6366 m.
		return 6366000 * tt;
	}
}
