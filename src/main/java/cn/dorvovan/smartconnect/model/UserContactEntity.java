package cn.dorvovan.smartconnect.model;

/**
 * Contact of the customer, for a receipt sent by the payment app.
 */
public class UserContactEntity {
    private String email;
    private String phone;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
