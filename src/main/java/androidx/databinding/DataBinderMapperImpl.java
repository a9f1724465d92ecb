package androidx.databinding;

/**
 * The app's mapper, which the data binding compiler generates for each app and DataBindingUtil loads by this
 * name: it hands on to the app module's mapper, which collects those of the other modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.huawei.vassistant.DataBinderMapperImpl());
    }
}
