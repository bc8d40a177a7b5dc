/*
 * Dialog fragment that inflates the agreement layout, fills its text from the agreement_txt string
 * and wires the close button. It keeps the fragment manager and callback it was given, so that
 * closing it can build a new DeleDialog with them and pass true as that dialog's third argument.
 */
package com.galtetec.loginsdk.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetec.loginsdk.R;

/**
 * The account deletion agreement. DeleDialog closes itself to show it; closing the agreement
 * reopens DeleDialog already unlocked.
 */
public class AgreementDialog extends BaseLoginDialog implements View.OnClickListener {
    private TextView agreement_content;
    private ImageView agreement_close;
    private View view;

    public AgreementDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback){
        super(fm,callback);
    }
    public AgreementDialog(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.agreement_layout,container,false);
        agreement_content=view.findViewById(R.id.agreement_content);
        agreement_close=view.findViewById(R.id.agreement_close);
        agreement_content.setText(R.string.agreement_txt);
        agreement_close.setOnClickListener(this);
        // requestFeature must run before the dialog gets its content view, which is why it runs
        // here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.agreement_close){
            // This dialog is dismissed before the new DeleDialog is shown with the same fragment
            // manager and callback, so the flow's result still reaches the original caller.
            dismiss();
            DeleDialog deleDialog=new DeleDialog(fragmentManager,onDialogInterface,true);
            deleDialog.show(fragmentManager,"dele");
        }
    }
}
