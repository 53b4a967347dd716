package com.telderio.smartapp.autofuelv1;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.autofuel3.SelectParamsActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.parceler.Parcels;

/**
 * Вкладка выбора станции по QR-коду
 */
public class FuelTabQrFragment extends Fragment implements ZXingScannerView.ResultHandler
{
	//Область сканирования
	ZXingScannerView mScannerView;

	//Идентификатор запроса
	private static final int REQUEST_CAMERA = 1;

	/**
	 * Возвращает новый фрагмент
	 *
	 * @return FuelTabQrFragment
	 */
	public static FuelTabQrFragment newInstance()
	{
		return new FuelTabQrFragment();
	}

	public FuelTabQrFragment()
	{
	}

	//Создание фрагмента
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	//Возвращает вью
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_fuel_tab_qr, container, false);

		mScannerView = root.findViewById(R.id.qr_view);
		mScannerView.setResultHandler(this);

		// Below API 23 the camera permission is granted at install; from API 23 the scanner starts
		// only if it is already held. Nothing in this fragment requests it up front.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermission())
		{
			mScannerView.startCamera();
		}

		return root;
	}

	//Проверка разрешения на использование камеры
	private boolean checkPermission()
	{
		return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
	}

	private void requestPermission()
	{
		ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_CAMERA:
			{
				// A denial is handled only when the system would show a rationale. In that case a
				// dialog lets the user ask again, and otherwise nothing happens.
				if (grantResults.length > 0)
				{
					boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

					if (!cameraAccepted)
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						{
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							{
								if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
								{
									showMessageOKCancel("You need to allow access to both the permissions", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
											{
												// The fragment's own requestPermissions is used, so
												// the result returns to this method.
												requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
											}
										}
									});

									return;
								}
							}
						}
					}
				}

				break;
			}
		}
	}

	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
	{
		new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermission())
		{
			mScannerView.setResultHandler(this);
			mScannerView.startCamera();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		//Останавливаем сканер
		mScannerView.stopCamera();
	}

	@Override
	public void handleResult(Result result)
	{
		//Скан завершен, результат в result
		String message = result.getText();

		if (!message.isEmpty())
		{
			int istart = message.indexOf("telderio");

			// The marker may begin the text. A code without both ids after it gets the wrong-code
			// dialog.
			if (istart >= 0 && message.split("=").length > 2)
			{
				//В ответе есть идентификатор АГЗС. Разбиваем строку по "=" и сохраняем в соответствующие переменные
				String[] parts = message.split("=");
				String station_id = parts[1];
				String dispenser_id = parts[2];

				Intent theApp = new Intent(getActivity(), SelectParamsActivity.class);
				theApp.putExtra("station_id", station_id);
				theApp.putExtra("dispenser_id", dispenser_id);
				// The code carries no station name, so an empty one is passed.
				theApp.putExtra("station_name", "");
				StationModel station = new StationModel();
				station.uuid = station_id;
				station.address = "";
				theApp.putExtra("station", Parcels.wrap(station));
				startActivity(theApp);
			}
			else
			{
				//В ответе нет идентификатора АГЗС
				new AlertDialog.Builder(getActivity(), R.style.PleaseWaitStyle).setTitle("Внимание!").setMessage("Вероятно, Вы сканируете неправильный QR код.").setPositiveButton("ОК", (dialog, which) ->
				{
					dialog.dismiss();

					// Если это какой-то не тот qr код - возобновляем сканирование
					mScannerView.setResultHandler(this);
					mScannerView.startCamera();
				}).show();
			}
		}
	}
}
