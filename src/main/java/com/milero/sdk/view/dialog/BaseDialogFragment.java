/*
 * Abstract base for dialog fragments that creates a Dialog in the "ppa_waite_dialog" style, fills
 * it from a layout id or a ready-made view, and then lets the subclass wire it up in initView. The
 * context is set in onAttach and cleared in onDetach, so dialog creation, resource lookups and
 * toast only work while the fragment is attached. Each string-keyed helper turns a resource name
 * into an id through ResourceUtil and then calls its int-keyed version. The setters return this so
 * calls can be chained, and a missing content view or target view throws NullPointerException.
 */
package com.milero.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milero.sdk.util.ResourceUtil;

/**
 * 弹出框基类，主要用户处理dialogFragment的一些通用操作
 */

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and cleared in onDetach; every lookup helper and onCreateDialog read it, so
     * they need the fragment to be attached.
     */
    protected Context mContext;

    /**
     * 对话框对应的view，setText和setBackgroud的实际对象就是这个view
     */
    private View dialogView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme is looked up by name at runtime, so a style with this name must exist in the
        // host package's resources.
        Dialog dialog = new Dialog(mContext,ResourceUtil.getStyleId(mContext,"ppa_waite_dialog"));
        // A nonzero layout id wins, and setLayoutView is only called when setLayoutId returns 0;
        // setLayoutId is called twice here, so it should return the same value each time.
        if(setLayoutId() != 0) {
            dialogView = LayoutInflater.from(mContext).inflate(setLayoutId(),null);
        } else {
            dialogView = setLayoutView();
        }
        // If neither hook supplies a view, the dialog has no content, and any later findView call
        // throws.
        if(dialogView != null) {
            dialog.setContentView(dialogView);
        }
        // Runs after the content view is set, so subclasses can safely call findView, setText and
        // setViewClick from initView.
        initView();
        return dialog;
    }

    /**
     * 通过传入的layoutId来设置布局
     * @return
     */
    protected int setLayoutId() {
        return 0;
    }

    /**
     * 通过传入的layoutView来设置布局
     * @return
     */
    protected View setLayoutView() {
        return null;
    }

    /**
     * 初始化布局如setOnclickListener
     */
    protected void initView() {

    }

    /**
     * For example, setText("title", "Hi") resolves "title" to its id through getViewId, then sets
     * "Hi" on that TextView.
     */
    protected BaseDialogFragment setText(String id,String content) {
        setText(getViewId(id),content);
        return this;
    }

    protected BaseDialogFragment setText(int id,String content) {
        TextView tv = findView(id);
        checkNotNull(tv,"setText but target view is null");
        tv.setText(content);
        return this;
    }

    protected BaseDialogFragment setIvBackground(int id,int resId) {
        ImageView iv = findView(id);
        checkNotNull(iv,"setIvBackground but target view is null");
        iv.setBackgroundResource(resId);
        return this;
    }

    protected BaseDialogFragment setIvBackgroud(String id,int resId) {
        setIvBackground(getViewId(id),resId);
        return this;
    }

    protected String getEditTextString(EditText editText) {
        checkNotNull(editText,"getEditTextString but target view is null");
        return editText.getText().toString();
    }

    protected BaseDialogFragment setViewClick(String id, View.OnClickListener listener) {
        setViewClick(getViewId(id),listener);
        return this;
    }

    protected BaseDialogFragment setViewClick(int id,View.OnClickListener listener) {
        View v = findView(id);
        checkNotNull(v,"setViewClick but tartget view is null");
        v.setOnClickListener(listener);
        return this;
    }

    protected <T extends View> T findView(String id) {
        return findView(getViewId(id));
    }

    protected <T extends View> T findView(int id) {
        // Throws if this is called before onCreateDialog has built the view.
        checkNotNull(dialogView,"thd dialog content view is null,check it again");
        // The result is cast to whatever view type the caller assigns it to, so a wrong type shows
        // up as a ClassCastException at the call site.
        return dialogView.findViewById(id);
    }

    public void show(FragmentActivity activity,String tag) {
        // An empty tag falls back to the class name; a null tag throws on isEmpty.
        show(activity.getSupportFragmentManager(),tag.isEmpty() ? BaseDialogFragment.class.getName() : tag);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the helpers that take mContext receive null.
        mContext = null;
    }

    /**
     * 获取layout资源
     * @param name
     * @return
     */
    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(mContext,name);
    }

    /**
     * 获取id
     * @param name
     * @return
     */
    protected int getViewId(String name) {
        return ResourceUtil.getId(mContext,name);
    }

    /**
     * 快捷显示toast
     * @param message
     */
    protected void toast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检测对象是否为空
     * @param object
     * @param message
     */
    private void checkNotNull(Object object,String message) {
        if(object == null) {
            // The class name prefix lets these failures be told apart in logs from other
            // NullPointerExceptions.
            throw new NullPointerException(BaseDialogFragment.class.getName()+":"+message);
        }
    }
}
