/*
 * Holds a value and a code; UnityUtils serializes it with Gson into the JSON message sent to
 * Unity, as the fields oj and code.
 */
package com.galtetec.unitymediation;

public class CallJson {
    public Object oj;
    public String code;

    public CallJson(Object oj,String code){
        this.oj = oj;
        this.code = code;
    }

    public Object getOj() {
        return oj;
    }

    public void setOj(Object oj) {
        this.oj = oj;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
