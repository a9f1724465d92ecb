/*
 * Describes a receipt upload as a list of events, each pairing a head with a payload that carries
 * an endpoint and a list of Receipt entries. Only the outer class, EventsData and Payload have
 * accessors. Endpoint, Head and Device keep their fields private, with private constructors and no
 * getters or setters, so code outside this class cannot build or read them directly.
 */
package com.huawei.vassistant.phonebase.bean.common;

import com.huawei.vassistant.phonebase.report.hag.chips.Receipt;

import java.util.List;

public class OperateCardReceiptBean {

    private List<EventsData> events;

    public List<EventsData> getEvents() {
        return events;
    }

    public void setEvents(List<EventsData> events) {
        this.events = events;
    }

    public static class EventsData {

        private Head head;
        private Payload payload;

        public Head getHead() {
            return head;
        }

        public Payload getPayload() {
            return payload;
        }

        public void setHead(Head head) {
            this.head = head;
        }

        public void setPayload(Payload payload) {
            this.payload = payload;
        }
    }

    public static class Payload {

        private Endpoint endpoint;
        private List<Receipt> receiptList;

        public Endpoint getEndpoint() {
            return endpoint;
        }

        public List<Receipt> getReceiptList() {
            return receiptList;
        }

        public void setEndpoint(Endpoint endpoint) {
            this.endpoint = endpoint;
        }

        public void setReceiptList(List<Receipt> receiptList) {
            this.receiptList = receiptList;
        }
    }

    /**
     * Wraps the Device; its field is reachable only from inside OperateCardReceiptBean.
     */
    public static class Endpoint {
        private Device device;

        private Endpoint() {}
    }

    public static class Head {
        private String namespace;
        private String name;

        private Head() {}
    }

    public static class Device {
        private String deviceType;
        private String deviceId;
        private String prdVer;

        private Device() {}
    }
}
