/*
 * Request that sends device values and signing values to a fixed path on its own fixed host, with
 * a response class for the reply. The seven values are set once in the constructor and have no
 * getters, so whatever sends them must read the fields directly. Because the class also implements
 * the host interface, the address of this request comes from getHost joined with getApi rather
 * than from the path alone.
 */
package com.selviro.tesn.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHost;

public final class MaintenanceApi implements IRequestApi, IRequestHost {

    private int osType;
    private String osModel;
    private String osVersion;
    private String appid;
    private String timestamp;
    private String signature;
    private String serialNumber;

    public MaintenanceApi(int osType, String osModel, String osVersion, String appid, String timestamp, String signature, String serialNumber) {
        this.osType = osType;
        this.osModel = osModel;
        this.osVersion = osVersion;
        this.appid = appid;
        this.timestamp = timestamp;
        this.signature = signature;
        this.serialNumber = serialNumber;
    }

    @Override
    public String getApi() {
        return "do/addMaintenance";
    }


    /**
     * The host ends in a slash and the path from getApi has none at its start, so joining the two
     * gives a single separator.
     */
    @Override
    public String getHost() {
        return "https://www.vendor.example/api.php/";
    }

    /**
     * Reply holder with a numeric code, a string data value, a row total and tourl. Fields missing
     * from a reply keep Java defaults: 0 for the ints and null for the strings.
     */
    public final static class Bean {


        private int code;
        private String data;
        private int rowtotal;
        private String tourl;


        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }

        public void setTourl(String tourl) {
            this.tourl = tourl;
        }

        public String getTourl() {
            return tourl;
        }

        public void setRowtotal(int rowtotal) {
            this.rowtotal = rowtotal;
        }

        public int getRowtotal() {
            return rowtotal;
        }
    }
}
