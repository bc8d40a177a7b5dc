/*
 * Shows the final deletion confirmation, whose confirm button (dele_left) stays grey and inert for
 * a short countdown before it can be pressed. Once pressed, the stored login method decides the
 * path: Facebook or Google accounts are deleted through LoginUtils.deleUser, with success leading
 * to a GuestTipsDialog (code 3) and failure to DeleErrorTipsDialog; any other stored value is
 * treated as a guest and is only signed out of Firebase before the same success dialog. The right
 * button and the back key close the dialog without deleting.
 */
package com.galtetec.loginsdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginUtils;

public class DeleVerifyDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private FragmentManager fragmentManager;
    private TextView verifydele_content,dele_left,dele_right;
    private View view;
    /**
     * Countdown seconds; handleMessage decrements it and enables confirmation only once it is 0.
     */
    private  int index=3;
    /**
     * Whether dele_left may trigger deletion; it becomes true only after the countdown ends.
     */
    private boolean onClike=false;
    private com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;

    public DeleVerifyDialog(FragmentManager fu,com.galtetec.loginsdk.callback.DialogInterface callback){
        this.fragmentManager=fu;
        this.onDialogInterface=callback;
    }
    /**
     * The system re-creates a shown dialog through this constructor, without the fragment manager
     * and callback that its flow handed on, so onCreate closes it again.
     */
    public DeleVerifyDialog(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null){
            dismiss();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.verifydele_layout,container,false);
        verifydele_content=view.findViewById(R.id.verifydele_content);
        dele_left=view.findViewById(R.id.dele_left);
        dele_right=view.findViewById(R.id.dele_right);


        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // deleinit runs after the lookups above since it sets their labels and schedules the first
        // tick one second out.
        deleinit();
        dele_left.setOnClickListener(this);
        dele_right.setOnClickListener(this);

        return view;
    }
    private void deleinit(){
        dele_left.setText(R.string.dele_txt_confirm);
        dele_right.setText(R.string.dele_txt_cancel);
        handler.sendEmptyMessageDelayed(17, 1000);
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from 3: ticks one to three show (2), (1), (0) with the grey background and
            // reschedule; the fourth tick, about four seconds in, finds 0, sets onClike, drops the
            // count from the label, switches to the right background and posts nothing more.
            if (index<=0){
                onClike=true;
                dele_left.setText(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_confirm));
                dele_left.setBackgroundResource(R.mipmap.right);
            }else{
                index--;
                onClike=false;
                setBtTx();
                dele_left.setBackgroundResource(R.mipmap.dele_gray);
                handler.sendEmptyMessageDelayed(17, 1000);
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog closed during the countdown drops its pending ticks.
        handler.removeMessages(17);
    }
    private void setBtTx(){
        dele_left.setText(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_confirm)+"("+index+")");
    }
    @Override
    public void onClick(View v) {
        // Before the countdown ends taps on dele_left are ignored; the only other registered view,
        // dele_right, dismisses.
        if (v.getId()==R.id.dele_left){
            if (onClike){
                dele();
            }
        }else{
            dismiss();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
    }
    public void initWindow(){
        Window window=getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params=window.getAttributes();
        params.dimAmount=0;
        params.gravity= Gravity.CENTER;
        window.setAttributes(params);
        getDialog().setOnKeyListener(this);
        // Because this runs from onActivityCreated, after onCreateView, it greys the button before
        // the first tick does.
        dele_left.setBackgroundResource(R.mipmap.dele_gray);
    }

    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isLeave=false;
        // Back closes the dialog and notifies LoginDialogInit's cancel callback; returning true
        // consumes the key.
        if (keyCode== KeyEvent.KEYCODE_BACK){
          dismiss();
          LoginDialogInit.getInstance().getDialogCancelInterface().cancel();
            isLeave=true;
        }
        return  isLeave;
    }
    private  void dele(){
        // "nul" is the default when nothing is stored, which falls into the guest branch below.
        String loginSign = SharedPreferencesUtils.getParam(GameConfig.getActivity(),"loginsign","nul").toString();
        Utils.log(loginSign+"dele");
        if (loginSign.equals("facebook")||loginSign.equals("google")){
            LoginUtils.getInstance().deleUser(new LoginInterfaceJson() {
                @Override
                public void onfull(String str) {
                    // Success shows the next dialog through the stored manager and then dismisses
                    // this one.
                    GuestTipsDialog guestTipsDialog=new GuestTipsDialog(fragmentManager,onDialogInterface,3);
                    guestTipsDialog.show(fragmentManager,"dele yes");
                    dismiss();
                    Utils.log("删除成功"+str);
                }

                @Override
                public void onError(String str) {
                    // A failed deletion hands the same manager and callback to the error dialog,
                    // which offers a fresh login.
                    DeleErrorTipsDialog deleErrorTipsDialog=new DeleErrorTipsDialog(fragmentManager,onDialogInterface);
                    deleErrorTipsDialog.show(fragmentManager,"dele error");
                    dismiss();
                    Utils.log("删除失败"+str);
                }
            });
        }else{
            Utils.log("游客删除成功");
            // The guest path never calls deleUser; it signs out of Firebase and shows the same
            // code 3 dialog as a successful account deletion.
            LoginUtils.getInstance().firebaseSignOut();
            GuestTipsDialog guestTipsDialog=new GuestTipsDialog(fragmentManager,onDialogInterface,3);
            guestTipsDialog.show(fragmentManager,"dele yes");
            dismiss();
        }
    }
}
