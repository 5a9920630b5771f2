/*
 * Lets the user browse external storage and pick up to a set number of files, then hands the
 * chosen paths back to the caller. onCreate reads the limit from the "fileSize" extra (9 if
 * absent) and asks for write permission under request code 100. Once permission is granted,
 * initView lists the storage root through getFileDir. Each navigation clears and refills the
 * parallel items and paths lists and builds a new FileManagerAdapter over them, while the
 * CheckPath selection set persists across directories. Tapping a file toggles it in CheckPath, and
 * the title's right-hand button returns the set in the result intent.
 */
package com.gartelio.xtongda.widget.activity;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.FileManagerAdapter;
import com.gartelio.xtongda.utils.ImageTools;
import com.gartelio.xtongda.utils.MyDialogTool;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 自定义文件管理器activity
 * 
 */
public class FileManagerActivity extends ListActivity {
	private TextView toptext;
	private TextView righttext;
	private TextView mPath;
	private ImageView mBack;
	/**
	 * Display names, kept index-aligned with paths; both lists are cleared and refilled together
	 * on every listing.
	 */
	private List<String> items = new ArrayList<String>();
	private List<String> paths = new ArrayList<String>();
	/**
	 * Paths of the selected files, each held once as a set; the same instance is given to every
	 * adapter and put into the result bundle.
	 */
	private HashSet<String> CheckPath = new HashSet<String>();
	/**
	 * Set to the external storage directory in initView; getFileDir compares against it to decide
	 * whether to add the back entries.
	 */
	private String rootPath = "";
	private String parentPath = "";
	private String[] sdPaths;
	/**
	 * Maximum number of files that may be selected, also shown as the denominator of the counter,
	 * e.g. "(3/9)".
	 */
	private int size;
	private FileManagerAdapter mFileManagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_file);
		toptext = (TextView) findViewById(R.id.textTitleName);
		toptext.setText(getString(R.string.filemanager_native));
		mBack = (ImageView) findViewById(R.id.imageTitleBack);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPath = (TextView) findViewById(R.id.mPath);

		righttext = (TextView) findViewById(R.id.textTitleRight2);
		size = getIntent().getIntExtra("fileSize", 9);
		// The counter starts with zero selected, e.g. "(0/9)" with the default limit.
		righttext.setText(getString(R.string.text_complete) + "(" + CheckPath.size() + "/" + size + ")");
		righttext.setOnClickListener(clickListener);
		PermissionGen.needPermission(FileManagerActivity.this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				// Files are listed only on M or later with write permission granted; every other
				// case shows a toast and closes the screen.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					initView();
				} else {
					Toast.makeText(this, getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@PermissionSuccess(requestCode = 100)
	private void initView() {
		rootPath = Environment.getExternalStorageDirectory().toString();
		getFileDir(rootPath);
	}

	@PermissionFail(requestCode = 100)
	private void PermissionERROR() {
		finish();
	}

	// 通过反射获取所有存储卷路径，获取失败时返回null
	public String[] getVolumePaths() {
		String[] paths = null;
		// 参数类型
		Class<?>[] parameters = new Class[] {};
		// 获取StorageManager类对象
		StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		try {
			// 获取方法
			Method getVolumePathsMethod = storageManager.getClass().getMethod(
					"getVolumePaths", parameters);
			// 开启权限
			getVolumePathsMethod.setAccessible(true);
			// 调用方法，并传参（因本方法不需要参数，所以parameters参数可以不传）
			Object invoke = getVolumePathsMethod.invoke(storageManager, parameters);
			// 强制转换（因源码中的返回类型是String[]，所以此处强转成String[]类型）
			paths = (String[]) invoke;

		} catch (Exception e) {
		}
		return paths;
	}

	/**
	 * Lists each given path as a top-level entry named by its last path segment, with the path
	 * label set to parentPath.
	 */
	private void getParentPath(String[] sdPaths) {
		mPath.setText(parentPath);
		items.clear();
		paths.clear();

		for (int i = 0; i < sdPaths.length; i++) {
			File file = new File(sdPaths[i]);
			items.add(file.getName());
			paths.add(file.getPath());
		}
		mFileManagerAdapter = new FileManagerAdapter(this, items, paths, CheckPath);
		setListAdapter(mFileManagerAdapter);
	}

	/**
	 * 得到文件夹
	 * 
	 * @param filePath
	 */
	private void getFileDir(String filePath) {
		// Listing needs storage that is available and not mounted read-only; otherwise only a
		// dialog is shown and the current list stays as it was.
		boolean flag = ImageTools.checkSDCardAvailable() && (!isSdCardReadOnly());
		if (!flag) {
			MyDialogTool.showSigleDialog(FileManagerActivity.this,
					getString(R.string.insert_attachfailed), getString(R.string.text_right), false);
		} else {
			mPath.setText(filePath);
			items.clear();
			paths.clear();
			File f = new File(filePath);
			File[] files = f.listFiles();
			// 无法读取的目录按空目录处理
			if (files == null) {
				files = new File[0];
			}
			// Sorting happens before the back entries are added, so those entries stay at the top.
			sortFiles(files);
			// Below the root, two leading entries labelled b1 and b2 point to the root and to the
			// parent directory; at root/DCIM/Camera they lead to root and root/DCIM, and at root
			// itself neither is added.
			if (!filePath.equals(rootPath)) {
				items.add("b1");
				paths.add(rootPath);
				items.add("b2");
				paths.add(f.getParent());
			}
			for (File file : files) {
				items.add(file.getName());
				paths.add(file.getPath());
			}

			mFileManagerAdapter = new FileManagerAdapter(this, items, paths, CheckPath);
			setListAdapter(mFileManagerAdapter);
		}
	}

	/**
	 * 默认文件夹下的文件单击事件
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter item at the clicked position is taken as a path string.
		String path = (String) l.getAdapter().getItem(position);
		File file = new File(path);
		if (file.isDirectory() || path.equals("sd/")) {
			if (path.equals("sd/") || path.equals(parentPath)) {
				getParentPath(sdPaths);
			} else {
				getFileDir(path);
			}
		} else {
			// A tap toggles selection: an unselected file is added only while fewer than size are
			// chosen, so with size 9 and nine selected a tenth shows the limit toast, and tapping
			// a selected file removes it.
			if (!CheckPath.contains(path)) {
				if (CheckPath.size() < size) {
					CheckPath.add(path);
				} else {
					Toast.makeText(
							FileManagerActivity.this,
							getString(R.string.fileTip) + size
									+ getString(R.string.fileTip2),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				CheckPath.remove(path);
			}
			righttext.setText(getString(R.string.text_complete) + "("
					+ CheckPath.size() + "/" + size + ")");
			// The adapter reads the shared CheckPath, so refreshing it is enough to redraw the
			// selection state.
			mFileManagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 完成,将文件列表返生到intent中
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// HashSet is Serializable, so the whole selection travels under the "file" key;
			// "col_id" is echoed back only if the caller sent one.
			bundle.putSerializable("file", CheckPath);
			if (getIntent().hasExtra("col_id")) {
				bundle.putString("col_id", getIntent().getStringExtra("col_id"));
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * 对文件进行排序：文件夹在前，再按名称（忽略大小写）排序
	 * 
	 * @param files
	 */
	private void sortFiles(File[] files) {
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File f1, File f2) {
				return comparator.compare(f1, f2);
			}
		});
	}

	/**
	 * Puts directories before files and sorts each group by name ignoring case, so "b.txt", "A/",
	 * "a.txt", "c/" become A, c, a.txt, b.txt; a null element sorts ahead of a non-null one.
	 */
	static Comparator<File> comparator = new Comparator<File>() {
		public int compare(File f1, File f2) {
			if (f1 != null && f2 != null) {
				if (f1.isDirectory() && f2.isDirectory()) {
					return f1.getName().compareToIgnoreCase(f2.getName());
				} else if (f1.isDirectory() && !f2.isDirectory()) {
					return -1;
				} else if (f2.isDirectory() && !f1.isDirectory()) {
					return 1;
				} else {
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			} else if (f1 == null) {
				return -1;
			} else {
				return 1;
			}
		}
	};

	/**
	 * 判断SDCard是否只读
	 * 
	 * @return
	 */
	public static boolean isSdCardReadOnly() {
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	}
}
