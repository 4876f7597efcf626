/*
 * Groups client-side parameters into four sections, local, function, net and user, which the
 * constructor creates so each getter starts non-null. The sections are inner, non-static classes,
 * so each instance holds a reference to its enclosing SDPEntity, and creating one outside needs an
 * outer object (entity.new Local()). Function's constructor sets tr_json_pb and tr_file_pb to 1,
 * the only non-zero defaults here. getDpi, getInput_ver and User's getT and getU map null to an
 * empty string; the remaining String getters can return null.
 */
package com.obrevo.mobile.entity;

public class SDPEntity {
    public Local local;
    public Function function;
    public Net net;
    public User user;

    public SDPEntity() {
        local = new Local();
        function = new Function();
        net = new Net();
        user = new User();
    }

    public Local getLocal() {
        return local;
    }

    public void setLocal(Local local) {
        this.local = local;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    public Net getNet() {
        return net;
    }

    public void setNet(Net net) {
        this.net = net;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Inner class: each Local is tied to the SDPEntity that created it.
     */
    public class Local {

        public String t;
        public String v;
        /**
         * dpi is stored as text, unlike the integer screen sizes below.
         */
        public String dpi;
        public String os;
        // 分辨率高
        public int screen_height;
        // 分辨率宽
        public int screen_width;
        /**
         * imeMode and decode are ints that read 0 until set.
         */
        public int imeMode;
        public int decode;


        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        /**
         * Null becomes an empty string, while getT, getV and getOs in this class return null as
         * is.
         */
        public String getDpi() {
            return dpi == null ? "" : dpi;
        }

        public void setDpi(String dpi) {
            this.dpi = dpi;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public int getDecode() {
            return decode;
        }

        public void setDecode(int decode) {
            this.decode = decode;
        }

        public int getScreen_height() {
            return screen_height;
        }

        public void setScreen_height(int screen_height) {
            this.screen_height = screen_height;
        }

        public int getScreen_width() {
            return screen_width;
        }

        public void setScreen_width(int screen_width) {
            this.screen_width = screen_width;
        }

        public int getImeMode() {
            return imeMode;
        }

        public void setImeMode(int imeMode) {
            this.imeMode = imeMode;
        }
    }

    public class Function {
        public String input_ver;
        public int tr_file_pb;
        public int tr_json_pb;

        /**
         * Both flags start at 1, so a freshly built SDPEntity carries 1 for each unless a setter
         * changes it.
         */
        public Function() {
            this.tr_json_pb = 1;
            this.tr_file_pb = 1;
        }

        public String getInput_ver() {
            // Null input_ver reads as an empty string.
            return input_ver == null ? "" : input_ver;
        }

        public void setInput_ver(String input_ver) {
            this.input_ver = input_ver;
        }

        public int getTr_file_pb() {
            return tr_file_pb;
        }

        public void setTr_file_pb(int tr_file_pb) {
            this.tr_file_pb = tr_file_pb;
        }

        public int getTr_json_pb() {
            return tr_json_pb;
        }

        public void setTr_json_pb(int tr_json_pb) {
            this.tr_json_pb = tr_json_pb;
        }
    }

    public class Net {
        public String t;

        /**
         * Empty constructor: t stays null, and getT returns that null unchanged.
         */
        public Net() {
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }
    }

    /**
     * Both getters here map null to an empty string, so t and u never read as null.
     */
    public class User {
        public String t;
        public String u;


        public String getT() {
            return t == null ? "" : t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getU() {
            return u == null ? "" : u;
        }

        public void setU(String u) {
            this.u = u;
        }

    }

}
