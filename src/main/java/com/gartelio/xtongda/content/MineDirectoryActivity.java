/*
 * Lists the contents of the download directory from FileUtil.getDownPath once the storage
 * permission is granted, with directories first and then files, each group sorted by name ignoring
 * case. items and paths are parallel lists indexed by row position. Tapping a row offers to open
 * the file by its extension or to delete it, and a delete keeps both lists and the adapter in
 * step. When there are no entries, or the last one is deleted, the list is hidden and an
 * empty-state text is shown.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MineDirectoryAdapter;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MineDirectoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private TextView mEmptyView;
    private MineDirectoryAdapter listAdapter;
    private String rootPath; //初始目录
    private TextView toptext;//标题
    private List<String> items = null;//存储文件名称
    private List<String> paths = null;//存储文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_directory);
        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(getString(R.string.filemanager_mobile));
        mListView = (ListView) findViewById(R.id.mListView);
        mListView.setOnItemClickListener(this);
        mEmptyView = (TextView) findViewById(R.id.mEmptyView);
        // Request code 100 links this request to initView, marked @PermissionSuccess, and to the
        // recheck in onActivityResult; items and paths stay null until one of them loads the
        // directory.
        PermissionGen.needPermission(this, 100, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @PermissionSuccess(requestCode = 100)
    private void initView() {
        rootPath = FileUtil.getDownPath();
        getFileDir(rootPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Loads the listing only if read access is now granted on Android M or later; on older
            // versions this shows the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initView();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
    }

    private void getFileDir(String filePath) {
        // Stops with a dialog before touching the file system when storage is missing or
        // read-only, which leaves the lists and the view as they were.
        if (!FileUtil.checkSDCardAvailable() || FileUtil.isSdCardReadOnly()) {
            MyDialogTool.showSigleDialog(this, getString(R.string.insert_attachfailed),
                    getString(R.string.text_right), false);
            return;
        }
        items = new ArrayList<String>();
        paths = new ArrayList<String>();
        File f = new File(filePath);
        File[] files = f.listFiles();
        // a missing or unreadable directory is shown as empty
        if (files == null) {
            files = new File[0];
        }
        // Sorted before copying so that row positions in items and paths follow the sorted order.
        sortFiles(files);
        for (File file : files) {
            items.add(file.getName());
            paths.add(file.getPath());
        }
        if (items.size() > 0) {
            // The adapter is created only when there are entries, and it reads the same items and
            // paths lists that the delete action edits.
            listAdapter = new MineDirectoryAdapter(this, items, paths);
            mListView.setAdapter(listAdapter);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts in place: nulls first, then directories, then files, each by name ignoring case. For
     * example "b.txt", "Docs", "a.png" and "apps" sort to apps, Docs, a.png, b.txt.
     */
    private void sortFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs == null || rhs == null)
                    if (lhs == null)
                        return -1;
                    else
                        return 1;
                if (lhs.isDirectory() && rhs.isDirectory()) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
                if (lhs.isDirectory() && !rhs.isDirectory()) {
                    return -1;
                }
                if (rhs.isDirectory() && !lhs.isDirectory()) {
                    return 1;
                }
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, final int position,
                            long itemId) {
        String[] dialogItems = {getString(R.string.dialog_str_query_look), getString(R.string.dialog_str_query_delete)};
        MyDialogTool.showCustomDialog(this, getString(R.string.dialog_str_query), dialogItems,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        // Option 0 opens the file by its extension. Option 1 deletes it and, if the
                        // delete succeeds, drops the row from both lists.
                        switch (which) {
                            case 0:
                                // The file is opened by the extension that getFileType returns,
                                // e.g. "pdf" for ".../notes.pdf".
                                FileUtil.OpenSystemService(MineDirectoryActivity.this, paths.get(position), getFileType(paths.get(position)));
                                break;
                            case 1:
                                File file = new File(paths.get(position));
                                // When the delete fails, both lists and the view are left
                                // untouched.
                                if (!file.delete()) {
                                    break;
                                }
                                items.remove(position);
                                paths.remove(position);
                                listAdapter.notifyDataSetChanged();
                                if (items.size() <= 0) {
                                    mListView.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * 获取文件后缀
     **/
    private String getFileType(String path) {
        // Returns the text after the last dot in the whole path, e.g. "/x/report.final.pdf" gives
        // "pdf", or "" when the path has no dot.
        String type = "";
        int i = path.lastIndexOf(".");
        if (i != -1) {
            type = path.substring(i + 1, path.length());
        }
        return type;
    }
}
