package com.jalnelor.chatdemo.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * The "+" page of the chat bar: send a picture from the gallery, a photo, a file or the current
 * location.
 */
public class ChatFunctionFragment extends Fragment {

    private static final int REQUEST_PICTURE = 201;
    private static final int REQUEST_CAMERA = 202;
    private static final int REQUEST_FILE = 203;
    private static final int REQUEST_PERMISSION_CAMERA = 204;
    private static final int REQUEST_PERMISSION_LOCATION = 205;

    private File cameraFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_function, container, false);
        GridView grid = (GridView) view.findViewById(R.id.chat_function_grid);
        String[] items = getResources().getStringArray(R.array.chat_functions);
        grid.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_chat_function, items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                switch (position) {
                    case 0:
                        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                        pick.setType("image/*");
                        startActivityForResult(pick, REQUEST_PICTURE);
                        break;
                    case 1:
                        if (granted(Manifest.permission.CAMERA)) {
                            takePhoto();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                        }
                        break;
                    case 2:
                        Intent file = new Intent(Intent.ACTION_GET_CONTENT);
                        file.setType("*/*");
                        file.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(file, REQUEST_FILE);
                        break;
                    case 3:
                        if (granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            sendLocation();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                        }
                        break;
                }
            }
        });
        return view;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean ok = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!ok) {
            Toast.makeText(getActivity(), R.string.chat_permission_denied, Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            takePhoto();
        } else if (requestCode == REQUEST_PERMISSION_LOCATION) {
            sendLocation();
        }
    }

    private File sendDir() {
        Context context = getActivity();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "chat_send");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void takePhoto() {
        cameraFile = new File(sendDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || !(getActivity() instanceof ChatActivity)) {
            return;
        }
        ChatActivity chat = (ChatActivity) getActivity();
        if (requestCode == REQUEST_CAMERA) {
            if (cameraFile != null && cameraFile.length() > 0) {
                chat.sendImage(cameraFile.getAbsolutePath());
            }
        } else if ((requestCode == REQUEST_PICTURE || requestCode == REQUEST_FILE) && data != null && data.getData() != null) {
            File file = copyToFile(data.getData());
            if (file == null) {
                Toast.makeText(chat, R.string.chat_file_read_fail, Toast.LENGTH_SHORT).show();
            } else if (requestCode == REQUEST_PICTURE) {
                chat.sendImage(file.getAbsolutePath());
            } else {
                chat.sendFile(file.getAbsolutePath(), file.getName());
            }
        }
    }

    /** Copies the chosen document into the app's cache, keeping its name. */
    private File copyToFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
                if (name != null) {
                    name = new File(name).getName();
                }
            }
        } catch (Exception e) {
            name = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null || name.trim().length() == 0 || ".".equals(name) || "..".equals(name)) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "file_" + System.currentTimeMillis();
        }
        File out = new File(sendDir(), name);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Sends the last known position, or waits for one fix, with its address when it can be found. */
    @SuppressLint("MissingPermission")
    private void sendLocation() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            sendLocation(best);
            return;
        }
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            Toast.makeText(getActivity(), R.string.chat_location_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getActivity(), R.string.chat_locating, Toast.LENGTH_SHORT).show();
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                sendLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    private void sendLocation(final Location location) {
        final Activity activity = getActivity();
        if (!(activity instanceof ChatActivity)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = "";
                try {
                    List<Address> list = new Geocoder(activity, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address a = list.get(0);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                            sb.append(a.getAddressLine(i));
                        }
                        address = sb.toString();
                    }
                } catch (Exception e) {
                    address = "";
                }
                if (address.length() == 0) {
                    address = String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
                }
                final String place = address;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ChatActivity) activity).sendLocation(String.valueOf(location.getLongitude()),
                                String.valueOf(location.getLatitude()), place);
                    }
                });
            }
        }).start();
    }
}
