/*
 * Shows the picture whose URI came in the host activity's thumbnail_uri extra and lets the user
 * send it back. onViewCreated decodes the bitmap with BitmapUtil, scales the send button and text
 * by the system font scale capped at 1.5, and on send returns that URI as RESULT_OK data and
 * finishes the activity.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.databinding.PicturePreviewFragmentBinding;

public class PicturePreviewFragment extends Fragment {
    private PicturePreviewFragmentBinding binding;

    /**
     * Returns defaultStr when the activity or its intent is null, when reading the extra throws a
     * RuntimeException, or when the extra is absent.
     */
    private String getIntentString(Activity activity, String key, String defaultStr) {
        String resultStr = null;
        if (activity == null || activity.getIntent() == null) {
            return defaultStr;
        }
        try {
            resultStr = activity.getIntent().getStringExtra(key);
        } catch (RuntimeException e) {
            resultStr = defaultStr;
            VaLog.e("PicturePreviewFragment", "getIntentString fail");
        }
        if (resultStr == null) {
            resultStr = defaultStr;
        }
        return resultStr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PicturePreviewFragmentBinding.inflate(inflater);
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing extra gives the default "", which the send handler refuses to return.
        String uri = getIntentString(getActivity(), "thumbnail_uri", "");
        Bitmap bitmap = BitmapUtil.getBitmapFromUri(getActivity(), Uri.parse(uri));
        binding.previewPicture.setImageBitmap(bitmap);

        adjustViewSizes();

        binding.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when IaUtils reports a rapid repeat tap, so setResult and finish
                // run once per deliberate tap.
                if (IaUtils.isRapidClick()) {
                    return;
                }
                if (TextUtils.isEmpty(uri)) {
                    VaLog.i("PicturePreviewFragment", "uri is null");
                    return;
                }
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    private float getScaledFontSize() {
        float res = getContext().getResources().getConfiguration().fontScale;
        // Caps the scale at 1.5, e.g. a system scale of 2.0 gives buttons 1.5 times their size and
        // 18dp text.
        if (res > 1.5f) {
            res = 1.5f;
        }
        return res;
    }

    private void adjustViewSizes() {
        scaleButton(binding.sendBtn);

        scaleTextSize(binding.sendBtn);
        scaleTextSize(binding.pageIndex);
    }

    private void scaleButton(Button btn) {
        float scale = getScaledFontSize();
        ViewGroup.LayoutParams params = btn.getLayoutParams();
        // Multiplies the pixel sizes in place and truncates to int, e.g. a 40-pixel-high button at
        // scale 1.3 becomes 52 pixels.
        params.width *= scale;
        params.height *= scale;
        btn.setLayoutParams(params);
    }

    private void scaleTextSize(View textView) {
        // A 12dp base times the capped scale, set in dip so the system font scale is not applied a
        // second time on top as it would be with sp.
        float scaledFontSize = getScaledFontSize() * 12;
        if (textView instanceof TextView)
            ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaledFontSize);
        else if (textView instanceof Button)
            ((Button) textView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaledFontSize);

    }
}
