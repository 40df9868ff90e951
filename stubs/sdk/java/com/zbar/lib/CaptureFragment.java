// Stand-in for the zbar scanner library's capture screen, which no registry serves.
package com.zbar.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The scanner's view. No camera is read: the user types the code the scanner would have decoded
 * and confirms it. One result is handed over per scan; reScan() accepts the next one.
 */
public class CaptureFragment extends Fragment {

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(String result);

        void onAnalyzeFailed();
    }

    private AnalyzeCallback analyzeCallback;
    private EditText input;
    private Button decode;

    public void setAnalyzeCallback(AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(getActivity());
        input.setHint("输入条码内容");
        input.setSingleLine(true);
        decode = new Button(getActivity());
        decode.setText("识别");
        decode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decode.setEnabled(false);
                if (analyzeCallback == null) {
                    return;
                }
                String result = input.getText().toString().trim();
                if (TextUtils.isEmpty(result)) {
                    analyzeCallback.onAnalyzeFailed();
                } else {
                    analyzeCallback.onAnalyzeSuccess(result);
                }
            }
        });
        root.addView(input);
        root.addView(decode);
        return root;
    }

    /**
     * Clears the last code and accepts a new one.
     */
    public void reScan() {
        if (input != null) {
            input.setText("");
            decode.setEnabled(true);
        }
    }
}
