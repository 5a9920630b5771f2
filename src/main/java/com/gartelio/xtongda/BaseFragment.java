package com.gartelio.xtongda;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;

/**
 * Base of the tab pages: the server calls and helpers of BaseActivity, run through the activity
 * that holds the page.
 */
public class BaseFragment extends Fragment {
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /** The activity the page was attached to: a page's late (posted) call still has it after leaving. */
    private BaseActivity base() {
        return (BaseActivity) mContext;
    }

    public void RequestGet(String interface_name, RequestParams parames, RequestListener requestListener) {
        base().RequestGet(interface_name, parames, requestListener);
    }

    public void RequestPost_Host(String interface_name, RequestParams parames, RequestDate requestListener) {
        base().RequestPost_Host(interface_name, parames, requestListener);
    }

    public void RequestPost_Host(String interface_name, RequestParams parames, RequestListener requestListener) {
        base().RequestPost_Host(interface_name, parames, requestListener);
    }

    public void ShowToast(String toast) {
        if (!TextUtils.isEmpty(toast) && getActivity() != null) {
            Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    public Attachment setAttachment(Attachment files) {
        return base().setAttachment(files);
    }
}
