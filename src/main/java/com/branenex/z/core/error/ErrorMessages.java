/*
 * Maps an integer error code to a localized message: getErrorMessage picks a string resource id
 * for the code in a switch, and formatMessage loads that resource through the application context
 * and formats it with the code itself. Codes that match no case keep the socket-timeout resource
 * chosen up front, so every int yields some message.
 */
package com.branenex.z.core.error;

import com.branenex.z.core.AppContext;
import com.branenex.z.core.R;

public final class ErrorMessages {

    /**
     * Several codes share one resource, e.g. -89904 and -89901 both map to the add-book message;
     * 401 is the only positive code handled.
     */
    public static String getErrorMessage(int error) {
        // Default for any unlisted code: for example 12345 matches no case, so the result is the
        // socket-timeout text formatted with 12345.
        int rString = R.string.ERROR_SOCKET_TIMEOUT;

        switch (error) {
            case -79904:
                rString = R.string.ERROR_NO_CONNECTION;
                break;

            case -79906:
                rString = R.string.ERROR_JSON;
                break;

            case -79907:
                rString = R.string.ERROR_ENTITY_IS_NULL;
                break;

            case -69965:
                rString = R.string.SQLITE_INSERT_ERROR;
                break;
            case -69966:
                rString = R.string.SQLITE_UPDATE_ERROR;
                break;
            case -89903:
                rString = R.string.SQLITE_ERROR;
                break;

            case -89906:
                rString = R.string.ALREADY_SYNC_BOOKSHELF;
                break;

            case -69920:
                rString = R.string.ALREADY_UPDATE_CHAPTER_LIST;
                break;

            case -69921:
                rString = R.string.LOGIN_FAIL_ECARD;
                break;
            case -69922:
                rString = R.string.LOGIN_FAIL_EKEY;
                break;
            case -69924:
                rString = R.string.LOGIN_FAIL_MOBILE;
                break;
            case -69925:
                rString = R.string.LOGIN_FAIL_MOBILE_VALIDATE;
                break;
            case -69927:
                rString = R.string.LOGIN_FAIL_CMFU;
                break;
            case -69928:
                rString = R.string.LOGIN_FAIL_NO_NEXT;
                break;

            case -89908:
                rString = R.string.GET_CATEGORY_LIST_ERROR;
                break;
            case -89907:
                rString = R.string.CREATE_BOOK_INFO_ERROR;
                break;
            case -89909:
                rString = R.string.GET_BOOK_LIST_ERROR;
                break;
            case -89902:
                rString = R.string.JSON_ERROR;
                break;
            case -89904:
            case -89901:
                rString = R.string.ADD_BOOK_ERROR;
                break;
            case -89905:
                rString = R.string.UPDATE_BOOK_ERROR;
                break;
            case -69917:
                rString = R.string.LOGIN_PARAM_ERROR;
                break;
            case -69919:
                rString = R.string.REGIST_RESEND_EMAIL_FAIL;
                break;

            case -69918:
                rString = R.string.REGIST_FAIL;
                break;

            case -69910:
            case -69911:
            case -69912:
            case -69913:
            case -69914:
                rString = R.string.SYNC_BOOKSHELF_ERROR;
                break;
            case -30001:
            case -30003:
            case -30004:
                rString = R.string.BOOKMARK_SYNC_FAIL;
                break;

            // Three codes from different numeric ranges share the VIP chapter decrypt message.
            case -69968:
            case -99901:
            case -99902:
                rString = R.string.VIP_CHAPTER_DECRYPT_ERROR;
                break;
            case -69967:
                rString = R.string.VIP_CHAPTER_EXPIRETIME_ERROR;
                break;

            case -69930:
                rString = R.string.LOGIN_OUT;
                break;

            // These codes name the same resource as the default set before the switch, so they
            // produce the same text as an unknown code.
            case -79900:
            case -79908:
            case -79901:
            case -89900:
                rString = R.string.ERROR_SOCKET_TIMEOUT;
                break;
            case -99908:
            case -99906:
                rString = R.string.ERROR_BOOK_FORBID;
                break;
            case -79902:
                rString = R.string.ERROR_POST_DATA_NULL;
                break;
            case -79903:
                rString = R.string.ERROR_UNSUPPORT_ENCODING;
                break;
            case -69952:
                rString = R.string.EXCEPTION_OKHTTP_SSL_HANDSHAKE;
                break;
            case 401:
                rString = R.string.ERROR_NO_LOGIN;
                break;
            case -40002:
                rString = R.string.QQ_QUICK_LOGIN_ERR;
                break;
            case -99905:
            case -99907:
            case -69970:
                rString = R.string.ERROR_NO_CHAPTERITEM;
                break;
        }
        // The code itself, not the resource id, is passed on so the message can show it.
        return formatMessage(rString, error);
    }

    private static String formatMessage(int rString, int error) {
        // The resource text is used as a format string with the code as its only argument; a %d in
        // it shows the number, and a text with no format specifier ignores the argument. Example:
        // code 401 looks up the not-logged-in string and fills any specifier with 401.
        return String.format(AppContext.getApplication().getString(rString), error);
    }
}
