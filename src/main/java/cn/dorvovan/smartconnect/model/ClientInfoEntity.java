/*
 * Mutable holder wrapping a single contact record, which stays null until setContact stores the
 * given reference.
 */
package cn.dorvovan.smartconnect.model;

public class ClientInfoEntity {
    private UserContactEntity contact;

    public UserContactEntity getContact() {
        return contact;
    }

    public void setContact(UserContactEntity contact) {
        this.contact = contact;
    }
}
