/*
 * Login payload of both LoginSource calls; only the nested bean that matches the login used is
 * expected to be filled.
 */
package com.mivavel.ebook.mvp.model.entity;

/**
 * The provider sign-in answers with sns_user; the password login answers with token.
 */
public class LoginData {
    private SnsUserBean sns_user;
    private TokenBean token;

    public SnsUserBean getSns_user() {
        return sns_user;
    }

    public TokenBean getToken() {
        return token;
    }

    /**
     * Credentials the server returns for a provider sign-in: a uid and a password.
     */
    public static class SnsUserBean {
        private String uid;
        private String password;

        public String getUid() {
            return uid;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Holds the session token as a string nested one level down.
     */
    public static class TokenBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
