/*
 * Bundles two groups of fields: g, which holds the two strings t and v, and f, which holds feature
 * flags and an input version. The constructor creates both, so getG and getF return non-null
 * objects unless a setter replaces them with null. The nested classes are static, so each can be
 * built without an enclosing GsSDPEntity. Unset booleans read false and input_ver reads 0.
 */
package com.obrevo.mobile.entity;

public class GsSDPEntity {

    public GS g;
    public Function f;


    public GsSDPEntity() {
        g = new GS();
        f = new Function();
    }

    public GS getG() {
        return g;
    }

    public void setG(GS g) {
        this.g = g;
    }

    public Function getF() {
        return f;
    }

    public void setF(Function f) {
        this.f = f;
    }


    /**
     * Static, so new GsSDPEntity.GS() works on its own with no outer instance.
     */
    public static class GS {

        public String t;
        public String v;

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
    }

    /**
     * Here input_ver is an int, while the Function inside SDPEntity holds input_ver as a String.
     */
    public static class Function {

        public boolean connect_detect;
        public int input_ver;
        public boolean camera;
        public boolean mic;
        /**
         * The explicit false equals the Java default, so ps4 and ps5 behave like the other
         * booleans, which are left implicit.
         */
        public boolean ps4 = false;
        public boolean ps5 = false;


        public boolean isConnect_detect() {
            return connect_detect;
        }

        public void setConnect_detect(boolean connect_detect) {
            this.connect_detect = connect_detect;
        }

        public int getInput_ver() {
            return input_ver;
        }

        public void setInput_ver(int input_ver) {
            this.input_ver = input_ver;
        }

        public boolean isCamera() {
            return camera;
        }

        public void setCamera(boolean camera) {
            this.camera = camera;
        }

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }


        public boolean isPs4() {
            return ps4;
        }

        public void setPs4(boolean ps4) {
            this.ps4 = ps4;
        }

        public boolean isPs5() {
            return ps5;
        }

        public void setPs5(boolean ps5) {
            this.ps5 = ps5;
        }

    }
}
