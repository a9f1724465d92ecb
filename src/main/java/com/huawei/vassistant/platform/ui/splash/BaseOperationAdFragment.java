package com.huawei.vassistant.platform.ui.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.vassistant.phonebase.bean.common.OperateCardBean;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;

import java.util.Locale;
import java.util.Optional;

/**
 * 常规操作赠送广告的基类
 */
public class BaseOperationAdFragment extends Fragment {
    public String pageName;
    public long startTimeMillis;


    @Override
    public void onDestroy() {
        super.onDestroy();
        FusionReportUtils.clearFragmentSession(this.pageName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // pageName is set here rather than at construction, so it names the concrete subclass, for
        // example OperationAdFragmentMp4, and it is still null if onDestroy runs without any
        // earlier onStart.
        this.pageName = getClass().getSimpleName();
        FusionReportUtils.startFragmentSession(this.pageName);
        this.startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The duration is measured from the most recent onStart, so each start and stop pair of
        // the fragment produces its own report.
        AssistantReportUtils.reportPageDuration(this.pageName, this.startTimeMillis, "", "");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView copyright = view.findViewById(R.id.tv_copyright);
        // The format string is chosen by manufacturer and receives two year values from
        // DateFormatterUtil. Locale.ROOT keeps their number formatting independent of the user's
        // locale.
        String content = String.format(Locale.ROOT, getString(
            PropertyUtil.isHonorManufacturer() ? R.string.copyright_information_for_honor
                : R.string.copyright_information), DateFormatterUtil.getCopyrightYear(),
            DateFormatterUtil.getFixedCopyrightYear());
        copyright.setText(content);
        RoundImageView bottomImage = view.findViewById(R.id.bottom_image);
        boolean isHonorBranded = PropertyUtil.isHonorBrand();
        bottomImage.setImageDrawable(view.getContext()
            .getDrawable(isHonorBranded ? R.drawable.ic_desktop_assistant_yoyo : R.drawable.desktop_xiaoyi_logo));
    }

    /**
     * 关闭splash页面的倒计时
     */
    public void cancelCountdown() {
        FragmentActivity activity = getActivity();
        // Outside a SplashActivity, or when detached and getActivity returns null, the call does
        // nothing.
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).dismissCountdown();
        }
    }


    /**
     * 获得当前需要显示的广告OperateCardBean
     * @return Optional<OperateCardBean>
     */
    public Optional<OperateCardBean> getOperateCard() {
        FragmentActivity activity = getActivity();
        Optional<OperateCardBean> opt = Optional.empty();
        // An empty Optional is returned when the host is not a SplashActivity, which includes the
        // detached case where getActivity is null.
        if (activity instanceof SplashActivity) {
            return ((SplashActivity) activity).getOperateCard();
        }
        return opt;
    }

}
