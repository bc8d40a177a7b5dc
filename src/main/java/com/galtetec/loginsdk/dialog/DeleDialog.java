/*
 * Shows the first account-deletion step: a notice with a confirm button that stays inert until a
 * 30-second countdown ends, or that is live at once when the caller passes true for isVisb. In
 * countdown mode init greys the controls and a Handler ticks once a second, rewriting the button
 * label, then hands over to swtichInit, which enables the checkbox, agreement link and confirm
 * button and restyles the texts. Confirming needs the checkbox ticked and the exact phrase in tx
 * typed; then this dialog closes and DeleVerifyDialog opens with the same fragment manager and
 * callback.
 */
package com.galtetec.loginsdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;

public class DeleDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private TextView dele_tx_1,dele_tx_2,dele_tx_3,dele_tx_4,dele_cancel,dele_confirm,dele_check_tx;
    private FragmentManager fragmentManager;
    private View view;
    private ImageView dele_check_img;
    private EditText dele_ed_tx;
    /**
     * Checkbox state, flipped on each tap of dele_check_img; onClick refuses to confirm while it
     * is false.
     */
    private boolean img_onclke=false;
    private boolean isOnclike=false;
    private com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;
    /**
     * The confirm step compares the typed text with this phrase using equals, so case, punctuation
     * and any extra space must match exactly.
     */
    private String tx="I confirm to delete my account immediately.";
    private boolean isVisb =false;

    public  DeleDialog(FragmentManager fragmentManager,com.galtetec.loginsdk.callback.DialogInterface onDialogInterface,boolean isVisb){
        this.fragmentManager=fragmentManager;
        this.onDialogInterface=onDialogInterface;
        this.isVisb=isVisb;
    }
    /**
     * The system re-creates a shown dialog through this constructor, without the fragment manager
     * and callback that its flow handed on, so onCreate closes it again.
     */
    public DeleDialog(){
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
        view = inflater.inflate(R.layout.dele_layout, container, false);
        dele_tx_1=view.findViewById(R.id.dele_tx_1);
        dele_tx_2=view.findViewById(R.id.dele_tx_2);
        dele_tx_3=view.findViewById(R.id.dele_tx_3);
        dele_tx_4=view.findViewById(R.id.dele_tx_4);
        dele_cancel=view.findViewById(R.id.dele_cancel);
        dele_confirm=view.findViewById(R.id.dele_confirm);
        dele_check_img=view.findViewById(R.id.dele_check_img);
        dele_check_tx=view.findViewById(R.id.dele_check_tx);
        dele_ed_tx=view.findViewById(R.id.dele_ed_tx);
        // True skips the countdown entirely; false starts it, and swtichInit then runs only when
        // the countdown reaches zero.
        if (isVisb){
            swtichInit();
        }else{
            init();
        }
        // Cancel works in both modes, while the checkbox, agreement text and confirm button get
        // listeners only in swtichInit, so during the countdown taps on them do nothing.
        dele_cancel.setOnClickListener(this);
        // The no-title feature is requested here, before the dialog installs the returned view as
        // its content, since a window accepts feature requests only before that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private  void init(){
            isOnclike=false;
            index=30;
            // Schedules the first tick one second out; message code 17 is the only one the handler
            // posts and the one onDestroyView removes.
            handler.sendEmptyMessageDelayed(17, 1000);
        dele_tx_1.setText(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_1)+NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_1_2));
        dele_tx_2.setText(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_2)+NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_2_2)+NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_2_3));
        dele_tx_3.setText(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_3));
        dele_tx_4.setText(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_4));
        dele_check_tx.setText(NoAdInit.getInstance().getResourcesStr(R.string.dele_agreement)+ NoAdInit.getInstance().getResourcesStr(R.string.dele_agreement_1));
        dele_confirm.setBackgroundResource(R.mipmap.dele_gray);
        // Focus is turned off so the phrase field and checkbox cannot be used until swtichInit
        // turns it back on.
        dele_ed_tx.setFocusable(false);
        dele_check_img.setFocusable(false);
        dele_ed_tx.setFocusableInTouchMode(false);
        dele_check_img.setFocusableInTouchMode(false);
    }
    private  void swtichInit(){
        isOnclike=true;
        index=30;
        dele_check_img.setOnClickListener(this);
        dele_check_tx.setOnClickListener(this);
        dele_confirm.setOnClickListener(this);
        dele_confirm.setBackgroundResource(R.mipmap.right);
        dele_tx_1.setTextColor(Color.parseColor("#727272"));
        dele_tx_2.setTextColor(Color.parseColor("#727272"));
        dele_tx_3.setTextColor(Color.parseColor("#727272"));
        dele_tx_4.setTextColor(Color.parseColor("#727272"));
        dele_check_tx.setTextColor(Color.parseColor("#727272"));

        // Resource strings are joined into HTML here, so any markup inside them is interpreted.
        // Only the dele_txt_1_2, dele_txt_2_2 and dele_agreement_1 segments are wrapped in a colour.
        String html="<font color=#FF0000>"+NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_1_2)+"</font>";
        dele_tx_1.setText(Html.fromHtml(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_1)+html));
        String html_2="<font color=#FF0000>"+NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_2_2)+"</font>";
        dele_tx_2.setText(Html.fromHtml(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_2)+html_2+NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_2_3)));
        dele_tx_3.setText(Html.fromHtml(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_3)));
        dele_tx_4.setText(Html.fromHtml(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_4)));
        String html_3="<font color=#0F91F9>"+NoAdInit.getInstance().getResourcesStr(R.string.dele_agreement_1)+"</font>";
        dele_check_tx.setText(Html.fromHtml(NoAdInit.getInstance().getResourcesStr(R.string.dele_agreement)+html_3));
        dele_ed_tx.setFocusable(true);
        dele_check_img.setFocusable(true);
        dele_ed_tx.setFocusableInTouchMode(true);
        dele_check_img.setFocusableInTouchMode(true);
        // Sets the label without a count, replacing the "(0)" left by the last countdown tick.
        dele_confirm.setText(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_confirm));

        dele_ed_tx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field's background follows whether it holds any text: the black shape when
                // empty, the white one otherwise.
                if (s.length()==0){
                    dele_ed_tx.setBackgroundResource(R.drawable.edit_bg_black_shape);
                }else{
                    dele_ed_tx.setBackgroundResource(R.drawable.edit_bug_white_shape);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.dele_check_img){
            if (img_onclke){
                img_onclke=false;
                dele_check_img.setImageResource(R.mipmap.dialog_no_confirm);
            }else{
                img_onclke=true;
                dele_check_img.setImageResource(R.mipmap.dialog_confirm);
            }
        }else if (v.getId()==R.id.dele_cancel){
            dismiss();
        }else if (v.getId()==R.id.dele_check_tx){
            // This dialog is closed before AgreementDialog opens, and the stored fragment manager
            // and callback travel on to it.
            dismiss();
            AgreementDialog agreementDialog=new AgreementDialog(fragmentManager,onDialogInterface);
            agreementDialog.show(fragmentManager,"agreement");
        }else if (v.getId()==R.id.dele_confirm){
            // Checks run in order: an unticked box shows the dele_erroe_txt_2 toast whatever was
            // typed; a ticked box with a phrase differing from tx shows dele_erroe_txt_1; only
            // both together go on to deleTx.
            String edTx=dele_ed_tx.getText().toString();
            if (!img_onclke){
                toastTx(NoAdInit.getInstance().getResourcesStr(R.string.dele_erroe_txt_2));

            }else{
                if (edTx!=null&&edTx.equals(tx)){
                    deleTx();
                }else{
                    toastTx(NoAdInit.getInstance().getResourcesStr(R.string.dele_erroe_txt_1));
                }
            }
        }
    }
    private void deleTx() {
        // Closes this step and opens the verification dialog through the same manager, tagged
        // "dele yes".
        dismiss();
        DeleVerifyDialog deleVerifyDialog=new DeleVerifyDialog(fragmentManager,onDialogInterface);
        deleVerifyDialog.show(fragmentManager,"dele yes");
    }

    /**
     * Seconds left in the countdown; reset to 30 by both init and swtichInit.
     */
    private int index=30;
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick above zero decrements and reschedules, so from 30 the label reads (29)
            // down to (0) over 30 seconds; the tick after that, with index at 0, calls swtichInit
            // and posts nothing more, about 31 seconds in all.
            if (index<=0){
                swtichInit();
            }else{
                index--;
                btText(index);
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
    private void btText(int index) {
        // The label is the localized confirm text followed by the remaining seconds in brackets;
        // index 12 gives the confirm text plus "(12)".
        dele_confirm.setText(NoAdInit.getInstance().getResourcesStr(R.string.dele_txt_confirm)+"("+index+")");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
    }
    public void initWindow(){
        // Runs from onActivityCreated, after onCreateView, so the dialog's window exists; it
        // removes dimming (dimAmount 0), makes the background transparent, centres the window and
        // ignores touches outside it.
        Window window=getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params=window.getAttributes();
        params.dimAmount=0;
        params.gravity= Gravity.CENTER;
        window.setAttributes(params);
        getDialog().setOnKeyListener(this);
    }

    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isLeave=false;
        // Back closes this dialog and also notifies the shared cancel callback from
        // LoginDialogInit; returning true marks the key as consumed so the dialog's own back
        // handling does not run.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            dismiss();
            LoginDialogInit.getInstance().getDialogCancelInterface().cancel();
            isLeave=true;
        }
        return  isLeave;
    }
    private void toastTx(String str){
        // Toasts use the game activity from GameConfig as context rather than this fragment's.
        Toast.makeText(GameConfig.getActivity(),str,Toast.LENGTH_LONG).show();
    }
}
