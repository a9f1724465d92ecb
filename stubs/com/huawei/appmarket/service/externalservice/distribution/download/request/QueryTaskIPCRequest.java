// Stand-in for the maker's app market (AppGallery) download service SDK: a request for the download tasks
// in progress (sent through AgdApi, whose service is not on this device). It carries no fields.
package com.huawei.appmarket.service.externalservice.distribution.download.request;

public class QueryTaskIPCRequest {
}
