/*
 * Parcelable card record holding ids, flags, names and an optional RemoteViews or InstantProvider,
 * plus view and animation objects that never enter a parcel. Two creators read two different wire
 * layouts. CREATOR reads the layout that writeToParcel writes, through readFromParcel.
 * CREATOR_FORM reads a separate layout through readFromOhosParcel, which writeToParcel does not
 * produce. Identity for equals and hashCode is formId alone, so two Forms with the same id match
 * even when every other field differs. isFormValid is the static check that the four name fields
 * and a positive formId are present.
 */
package com.huawei.ohos.localability;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.huawei.ohos.localability.base.form.FormLogBuilder;

import java.util.Objects;

/**
 * 卡片对象，封装卡片的标识、RemoteViews等信息
 */
public class Form implements Parcelable {
    /**
     * 从Android格式的Parcel创建卡片
     */
    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel in) {
            // Goes through Form(Parcel), which reads fields in the same order that writeToParcel
            // writes them.
            return new Form(in);
        }

        @Override
        public Form[] newArray(int size) {
            // Arrays are allowed only for sizes 0 through 256; a size of 257 or -1 is logged and
            // returns null instead of throwing.
            if (size < 0 || size > 256) {
                Log.e("Form", "size: " + size + " is minus or over limit 256");
                return null;
            } else {
                return new Form[size];
            }
        }
    };

    /**
     * 从鸿蒙格式的Parcel创建卡片
     */
    public static final Creator<Form> CREATOR_FORM = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel in) {
            // Starts from the private empty constructor, so fields missing from the
            // readFromOhosParcel layout keep their defaults: formFlags -1, formIndex 0 and
            // formType JAVA.
            Form form = new Form();
            form.readFromOhosParcel(in);
            return form;
        }

        @Override
        public Form[] newArray(int size) {
            // Same 0 to 256 bound as CREATOR.newArray.
            if (size < 0 || size > 256) {
                Log.e("Form", "size: " + size + " is minus or over limit 256");
                return null;
            } else {
                return new Form[size];
            }
        }
    };
    /**
     * 可用的卡片id
     */
    public long formId;
    /**
     * Form所在的bundle
     */
    public String bundleName;
    /**
     * 宿主包名
     */
    public String hostBundleName;
    /**
     * Form所在的Ability
     */
    public String abilityName;
    /**
     * Form所在的卡片名称
     */
    public String formName;
    /**
     * 卡片远程View
     *
     * @see RemoteViews
     */
    public RemoteViews remoteViews;
    /**
     * 卡片
     */
    public View view;
    /**
     * 卡片动画
     */
    public FormAnimation animation;

    /**
     * 用于区分卡片的索引
     */
    public long formIndex = 0;

    /**
     * 表示卡片形式的标志
     */
    public int formFlags = -1;

    /**
     * 卡片维度
     */
    public int dimension;
    /**
     * 关联的包名
     */
    public String relatedBundleName;
    /**
     * 卡片类型
     */
    public FormInfo.FormType formType = FormInfo.FormType.JAVA;

    /**
     * 是否已通知
     */
    public boolean notified = false;

    /**
     * 模块名
     */
    public String moduleName;

    /**
     * 回调错误码
     */
    public int callbackErrorCode;

    /**
     * 卡片是否升级
     * 默认值fasle
     */
    public boolean versionUpgrade;

    /**
     * 卡片是否已获取
     */
    public boolean acquired;

    /**
     * 卡片是否可用
     */
    public boolean enabled;

    /**
     * The instance of InstantProvider.
     */
    public InstantProvider instantProvider;

    /**
     * Field initializers run before readFromParcel, so a -1 flags value or a missing extras bundle
     * leaves those defaults in place.
     */
    public Form(Parcel src) {
        readFromParcel(src);
    }

    /**
     * 复制一份卡片数据
     *
     * @param src 资源
     */
    public Form(Form src) {
        // A null source yields a Form with only the default field values.
        if (src == null) {
            return;
        }

        // view, animation, formType, notified, versionUpgrade and acquired are not copied and keep
        // their defaults.
        this.formId = src.formId;
        this.bundleName = src.bundleName;
        this.hostBundleName = src.hostBundleName;
        this.abilityName = src.abilityName;
        this.formName = src.formName;
        // The RemoteViews reference is shared with the source rather than duplicated.
        this.remoteViews = src.remoteViews;
        this.formFlags = src.formFlags;
        this.enabled = src.enabled;
        // The provider, by contrast, is rebuilt through the InstantProvider copy constructor from
        // the source's instance.
        this.instantProvider = new InstantProvider(src.instantProvider);
        this.relatedBundleName = src.relatedBundleName;
        this.formIndex = src.formIndex;
        this.dimension = src.dimension;
        this.moduleName = src.moduleName;
        this.callbackErrorCode = src.callbackErrorCode;
    }

    /**
     * 卡片对象构造函数
     *
     * @param formId - 卡片id
     */
    public Form(long formId) {
        // Only formId is set; every other field keeps its initializer.
        this.formId = formId;
    }

    /**
     * 创建空卡片对象
     */
    private Form() {

    }

    /**
     * 获取卡片形式id类型
     *
     * @return formId - 返回创建的卡片id，如果卡片创建失败返回0
     */
    @Deprecated
    public int getFormIdInt() {
        // The narrowing cast keeps the low 32 bits, so formId 4294967297 becomes 1 and 2147483648
        // becomes -2147483648.
        return (int) this.formId;
    }

    /**
     * 获得卡片的id
     *
     * @return formId - 返回创建的卡片id，如果卡片创建失败返回0
     */
    public long getFormId() {
        return this.formId;
    }

    /**
     * 获取卡片名称
     *
     * @return formName
     */
    public String getFormName() {
        return this.formName;
    }

    /**
     * 获取卡片的REMOTE_VIEW
     *
     * @return RemoteViews
     */
    public RemoteViews getRemoteViews() {
        return this.remoteViews;
    }

    /**
     * 获取卡片视图
     *
     * @return View
     */
    public View getView() {
        return this.view;
    }

    /**
     * 设置卡片id
     *
     * @param formId - 表单id
     */
    public void setFormId(long formId) {
        this.formId = formId;
    }

    /**
     * 设置卡片视图
     *
     * @param view the view
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * 获取卡片索引
     *
     * @return formIndex - 窗体索引
     */
    public long getFormIndex() {
        return this.formIndex;
    }

    /**
     * 设置卡片索引
     *
     * @param formIndex - 表单索引号
     */
    public void setFormIndex(long formIndex) {
        this.formIndex = formIndex;
    }

    /**
     * 获取卡片是否升级的标识
     *
     * @return 它是否升级
     */
    public boolean isVersionUpgrade() {
        return this.versionUpgrade;
    }

    /**
     * 设置hostbundName
     *
     * @param hostBundleName - 宿主包名
     */
    public void setHostBundleName(String hostBundleName) {
        this.hostBundleName = hostBundleName;
    }

    /**
     * 设置bundleName
     *
     * @param bundleName - 卡片所在的包名
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * 设置relatedBundleName
     *
     * @param relatedBundleName - 关联的包名
     */
    public void setRelatedBundleName(String relatedBundleName) {
        this.relatedBundleName = relatedBundleName;
    }

    /**
     * 查询卡片是否已获取
     *
     * @return 卡片是否已获取
     */
    public boolean isAcquired() {
        return this.acquired;
    }

    /**
     * 设置卡片是否已获取
     *
     * @param acquired - 卡片是否已获取
     */
    public void setAcquired(boolean acquired) {
        this.acquired = acquired;
    }

    /**
     * InstantProvider 的 Setter 方法
     *
     * @param instantProvider instantProvider 的实例
     */
    public void setInstantProvider(InstantProvider instantProvider) {
        this.instantProvider = instantProvider;
    }

    /**
     * 返回InstantProvider的实例
     *
     * @return InstantProvider 的实例
     */
    public InstantProvider getInstantProvider() {
        return instantProvider;
    }

    /**
     * 设置abilityName
     *
     * @param abilityName - 卡片所属的AbilityName
     */
    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    /**
     * 设置卡片类型
     *
     * @param formType - 卡片类型
     */
    public void setFormType(FormInfo.FormType formType) {
        this.formType = formType;
    }

    /**
     * 设置是否已通知
     *
     * @param notified - 是否已通知
     */
    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    /**
     * 设置卡片动画 {@link FormAnimation}
     *
     * @param animation - 卡片动画
     */
    public void setAnimation(FormAnimation animation) {
        this.animation = animation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // A null destination writes nothing.
        if (dest == null) {
            return;
        }

        // Fixed order: formId, bundleName, hostBundleName, abilityName, formName, formFlags,
        // enabled, extras bundle, then the RemoteViews tag. readFromParcel reads in exactly this
        // order.
        dest.writeLong(formId);
        dest.writeString(bundleName);
        dest.writeString(hostBundleName);
        dest.writeString(abilityName);
        dest.writeString(formName);
        dest.writeInt(formFlags);
        // readFromParcel applies the same SDK_INT test, which keeps the boolean encoding paired on
        // both sides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(enabled);
        } else {
            dest.writeInt(enabled ? 1 : 0);
        }
        // Extras travel in a Bundle keyed by name, so the reader can fall back to defaults for
        // absent keys.
        Bundle mBundle = new Bundle();
        mBundle.putString("RELATED_BUNDLE_NAME", relatedBundleName);
        mBundle.putInt("DIMENSION", dimension);
        mBundle.putString("MODULE_NAME", moduleName);
        mBundle.putInt("callbackErrorCode", callbackErrorCode);
        mBundle.putLong("FORM_INDEX", formIndex);
        mBundle.putBoolean("VERSION_UPGRADE", versionUpgrade);
        dest.writeBundle(mBundle);
        // An int tag of 1 or 0 tells the reader whether a RemoteViews bundle follows; this writer
        // never emits tag 2.
        if (remoteViews != null) {
            Bundle parcelable = new Bundle();
            parcelable.putParcelable("REMOTE_VIEW", remoteViews);
            dest.writeInt(1);
            dest.writeBundle(parcelable);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * 从鸿蒙格式的Parcel读取卡片数据
     *
     * @param src 数据源
     */
    public void readFromOhosParcel(Parcel src) {
        // A null source leaves the form unchanged.
        if (src == null) {
            return;
        }

        // This layout puts formName before bundleName and adds moduleName. It carries no
        // hostBundleName, flags or extras.
        this.formId = src.readLong();
        this.formName = src.readString();
        this.bundleName = src.readString();
        this.abilityName = src.readString();
        this.moduleName = src.readString();
        // hostBundleName is copied from bundleName because this layout has no host field.
        this.hostBundleName = this.bundleName;
        this.enabled = src.readBoolean();
        // The provider's data is read straight after enabled through InstantProvider.CREATOR_OH,
        // and the provider is then given the form name read above.
        this.instantProvider = InstantProvider.CREATOR_OH.createFromParcel(src);
        this.instantProvider.setFormName(this.formName);
    }

    private void readFromParcel(Parcel src) {
        if (src == null) {
            return;
        }

        this.formId = src.readLong();
        this.bundleName = src.readString();
        this.hostBundleName = src.readString();
        this.abilityName = src.readString();
        this.formName = src.readString();
        int flags = src.readInt();
        // A value of -1 leaves formFlags as it was.
        if (flags != -1) {
            this.formFlags = flags;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The older branch treats any nonzero int as true, matching the 1 or 0 written by
            // writeToParcel.
            this.enabled = src.readBoolean();
        } else {
            this.enabled = src.readInt() != 0;
        }
        // Uses Form's class loader for the extras. A null bundle keeps the field defaults, while a
        // bundle lacking DIMENSION gives dimension 1 rather than 0.
        Bundle bundle = src.readBundle(Form.class.getClassLoader());
        if (bundle != null) {
            this.relatedBundleName = bundle.getString("RELATED_BUNDLE_NAME");
            this.formIndex = bundle.getLong("FORM_INDEX", 0);
            this.dimension = bundle.getInt("DIMENSION", 1);
            this.moduleName = bundle.getString("MODULE_NAME");
            this.callbackErrorCode = bundle.getInt("callbackErrorCode");
            this.versionUpgrade = bundle.getBoolean("VERSION_UPGRADE", false);
        }
        // 1: RemoteViews, 2: InstantProvider
        int parcelableType = src.readInt();
        // Tag 1 reads the RemoteViews bundle and keeps REMOTE_VIEW only when it really is a
        // RemoteViews; tag 0 reads nothing more.
        if (parcelableType == 1) {
            Bundle remoteBundle = src.readBundle();
            if (remoteBundle != null) {
                Object object = remoteBundle.get("REMOTE_VIEW");
                if (object instanceof RemoteViews) {
                    this.remoteViews = (RemoteViews) object;
                }
            }
        } else if (parcelableType == 2) {
            // A string comes before the provider data; it is read and dropped only to move the
            // parcel position forward.
            src.readString();
            this.instantProvider = InstantProvider.CREATOR.createFromParcel(src);
        }
    }

    /**
     * Checks the input parameters are valid or not.
     *
     * @param form - the instance of Form which is not null is the param must check.
     * @return the parameters are valid or not.
     */
    public static boolean isFormValid(Form form) {
        // Logs the form on every call, then requires a non-empty bundleName, abilityName, formName
        // and moduleName and a formId above 0. For example, formId 0 fails even when every name is
        // set. hostBundleName and relatedBundleName are not checked.
        if (form != null) {
            Log.i("Form", FormLogBuilder.create("form is").append(form.toString()).toString());
            boolean result = !TextUtils.isEmpty(form.bundleName)
                    && !TextUtils.isEmpty(form.abilityName)
                    && !TextUtils.isEmpty(form.formName)
                    && !TextUtils.isEmpty(form.moduleName)
                    && form.formId > 0;
            if (!result) {
                String paramError = FormLogBuilder.create("form param error, form is ").append(form.toString())
                        .toString();
                Log.e("Form", paramError);
                return false;
            }
        } else {
            Log.e("Form", "form is null.");
            return false;
        }
        return true;
    }

    /**
     * 获取卡片所在的模块
     *
     * @return 模块名
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * 获取宿主bundleName
     *
     * @return hostBundleName
     */
    public String getHostBundleName() {
        return hostBundleName;
    }

    /**
     * 获取relatedBundleName
     *
     * @return RelatedBundleName
     */
    public String getRelatedBundleName() {
        return relatedBundleName;
    }

    /**
     * 获取bundleName
     *
     * @return bundleName
     */
    public String getBundleName() {
        return bundleName;
    }

    /**
     * 获取abilityName
     *
     * @return abilityName
     */
    public String getAbilityName() {
        return abilityName;
    }

    /**
     * 获取卡片动画
     *
     * @return 卡片动画
     */
    public FormAnimation getAnimation() {
        return animation;
    }

    /**
     * 获取卡片维度
     *
     * @return dimension
     */
    public int getDimension() {
        return dimension;
    }

    /**
     * 获取是否已通知
     *
     * @return notified
     */
    public boolean isNotified() {
        return notified;
    }

    /**
     * 获取卡片是否可用
     *
     * @return enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * getCallbackErrorCode.
     *
     * @return 错误code
     */
    public int getCallbackErrorCode() {
        return callbackErrorCode;
    }

    @Override
    public String toString() {
        // Lists only the id, names, index, dimension and type; hostBundleName, flags and views are
        // left out.
        return "{" + "formId" + ':' + formId + ',' + "bundleName" + ':' + bundleName + ',' +
                "moduleName" + ':' + moduleName + ',' +
                "abilityName" + ':' + abilityName + ',' + "formName" + ':' + formName + ',' + "formIndex" + ':' +
                formIndex + ',' + "dimension" + ':' + dimension + ',' + "formType" + ':' + formType + '}';
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-Form object never matches; otherwise identity or an equal formId decides.
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Form)) {
            return false;
        }

        if (this == obj) {
            return true;
        } else {
            return this.formId == ((Form) obj).formId;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only formId, consistent with equals.
        return Objects.hash(formId);
    }
}
