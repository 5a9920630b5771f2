package com.gartelio.xtongda.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.gartelio.xtongda.model.UserBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 把人员写入手机通讯录
 */
public class ContactsTool {

    /**
     * 写入姓名、手机、办公电话、邮箱、部门/角色和头像；同名且号码相同的联系人已存在时不重复添加
     */
    public void saveContactSafe(UserBean bean, Context context, Bitmap photo)
            throws RemoteException, OperationApplicationException {
        if (bean == null) {
            return;
        }
        String name = bean.getUserName();
        String mobile = bean.getMobilNo();
        String tel = bean.getTelNoDept();
        ContentResolver resolver = context.getContentResolver();
        if (exists(resolver, name, mobile) || exists(resolver, name, tel)) {
            return;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        if (!TextUtils.isEmpty(name)) {
            ops.add(data(StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, name)
                    .build());
        }
        if (!TextUtils.isEmpty(mobile)) {
            ops.add(data(Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, mobile)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                    .build());
        }
        if (!TextUtils.isEmpty(tel)) {
            ops.add(data(Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, tel)
                    .withValue(Phone.TYPE, Phone.TYPE_WORK)
                    .build());
        }
        if (!TextUtils.isEmpty(bean.getEmail())) {
            ops.add(data(Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.ADDRESS, bean.getEmail())
                    .withValue(Email.TYPE, Email.TYPE_WORK)
                    .build());
        }
        if (!TextUtils.isEmpty(bean.getDeptName()) || !TextUtils.isEmpty(bean.getUserPrivName())) {
            ops.add(data(Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.DEPARTMENT, bean.getDeptName())
                    .withValue(Organization.TITLE, bean.getUserPrivName())
                    .withValue(Organization.TYPE, Organization.TYPE_WORK)
                    .build());
        }
        if (photo != null && !photo.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            ops.add(data(Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, out.toByteArray())
                    .build());
        }
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }

    private static boolean exists(ContentResolver resolver, String name, String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return false;
            }
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(0);
                if (TextUtils.isEmpty(name) || name.equals(displayName)) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
