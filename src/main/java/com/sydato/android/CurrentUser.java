package com.sydato.android;

/**
 * The signed-in user, as the account API returns it (user JSON) and CurrentUserState keeps it.
 */
public class CurrentUser {

    private long id;
    private String email;
    private String firstName;
    private String lastName;
    private String gender;
    private String token;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Sent as the Authorization header of the user's own requests.
     */
    public String getToken() {
        return token;
    }
}
