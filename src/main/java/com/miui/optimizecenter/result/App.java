/*
 * Plain mutable record of one app's name, type and package name, plus two UI flags: whether its
 * checkbox is checked and whether locking it is suggested.
 */
package com.miui.optimizecenter.result;

class App {
    private String mAppname;
    private Integer mApptype;
    private String pkname;
    private boolean mCheckBoxchecked;
    // 判断app是否为建议加锁：符合suggest的为true不当的为false
    private boolean suggest;

    /**
     * A new app starts unchecked with suggest true; type is a boxed Integer and stays null if the
     * caller passes null.
     */
    public App(String name, Integer type , String pkname) {
        mAppname = name;
        mApptype = type;
        this.pkname = pkname;
        mCheckBoxchecked = false;
        suggest = true; // 默认建议加锁
    }

    public boolean isCheckBoxChecked() {
        return mCheckBoxchecked;
    }

    public void setCheckBoxchecked(boolean mCheckBoxchecked) {
        this.mCheckBoxchecked = mCheckBoxchecked;
    }

    public String getAppName() {
        return mAppname;
    }
    public void setpkname(String name) {
        pkname = name;

    }
    public String getpkname() {
        return pkname;
    }

    public void setAppName(String Name) {
        mAppname = Name;
    }

    /**
     * Returns the boxed value, so unboxing a null type throws NullPointerException at the caller.
     */
    public Integer getAppType() {
        return  mApptype;
    }

    public void setAppType(Integer Name) {
        mApptype = Name;
    }

    // 修改建议加锁的值
    public void setSuggest(boolean sug) {
        suggest = sug;
    }
    // 得到建议加锁的值
    public boolean getSuggest() {
        return suggest;
    }
}
