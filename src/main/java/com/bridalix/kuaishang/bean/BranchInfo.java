/*
 * Plain mutable holder for one branch entry: a key, a code and a name, each with a getter and a
 * setter. There is no validation, so nulls and empty strings pass through unchanged.
 */
package com.bridalix.kuaishang.bean;

/**
 * 工商信息：分支机构
 */
public class BranchInfo {

    private String companyKey;
    private String companyCode;
    private String companyName;

    public String getCompanyKey() {
        return companyKey;
    }

    public void setCompanyKey(String companyKey) {
        this.companyKey = companyKey;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
