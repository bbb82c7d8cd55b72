/*
 * Has no setters: both values come only from the constructor and are read back through the two
 * getters.
 */
package models;

/**
 * The e-edition login: email and password.
 */
public class User {

    private String email;
    private String mdp;

    public User(String email, String mdp) {
        this.email = email;
        this.mdp = mdp;
    }

    public String getEmail() {
        return email;
    }

    public String getMdp() {
        return mdp;
    }
}
