/*
 * Holds one contact record as loaded by the contacts query, with its id, name, phone, group,
 * remark, avatar and messaging account fields. It extends the index library's pinyin bean, and
 * getTarget feeds the contact name to that base class, so the contact list's index bar and section
 * headers are built from names.
 */
package com.lordarel.application.contacts.contactlist;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class ContactBean extends BaseIndexPinyinBean {

    private String headimg;
    private String imAccid;
    private String imToken;
    private String concatsGroup;
    /**
     * Sent as the "concatIds" value when ContactListFragment deletes this contact on the server.
     */
    private int concatsId;
    private String concatsName;
    private String concatsPhone;
    private String concatsRemark;
    private String userPhone;


    public int getConcatsId() {
        return concatsId;
    }

    public void setConcatsId(int concatsId) {
        this.concatsId = concatsId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getConcatsPhone() {
        return concatsPhone;
    }

    public void setConcatsPhone(String concatsPhone) {
        this.concatsPhone = concatsPhone;
    }


    public String getConcatsName() {
        return concatsName;
    }

    public void setConcatsName(String concatsName) {
        this.concatsName = concatsName;
    }

    public String getConcatsGroup() {
        return concatsGroup;
    }

    public void setConcatsGroup(String concatsGroup) {
        this.concatsGroup = concatsGroup;
    }

    public String getConcatsRemark() {
        return concatsRemark;
    }

    public void setConcatsRemark(String concatsRemark) {
        this.concatsRemark = concatsRemark;
    }


    public String getImAccid() {
        return imAccid;
    }

    public void setImAccid(String imAccid) {
        this.imAccid = imAccid;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    /**
     * The index base class works from this value, so grouping and index letters follow the contact
     * name, not the phone. Rows with an empty name never match a search in ContactListFragment.
     */
    @Override
    public String getTarget() {
        return concatsName;
    }
}
