/*
 * Data side of the login flow. It saves the user record through UserDao, reads back the first
 * stored row, and sends token logins through HttpClient, which delivers the response to the
 * caller's observer.
 */
package com.lorlenix.sdk.user.login;

import android.database.Cursor;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.db.UserCursor;
import com.lorlenix.sdk.db.UserDao;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.RequestBuilder;

public class LoginModelImpl  implements LoginModel{

    @Override
    public void saveUser(UserInfo userInfo) {
        UserDao.saveUser(userInfo.getUid(),//存储用户信息
                userInfo.getAccount(),userInfo.getPwd(),userInfo.getToken(),
                userInfo.getLoginType(),userInfo.getPhone());
    }

    @Override
    public void requestLogin(String token, String pwd, String loginType, Observer<ResponseBody> observer) {
        // Only token, pwd and loginType are filled; the other request fields are blank or null.
        // The call returns at once and the result reaches observer later.
        HttpClient.getInstance().login(RequestBuilder.getInstance().buildLoginRequest("", "", token,
                pwd, loginType, "","",
                "", "","", null),
                loginType, observer);
    }

    @Override
    public boolean isUserTableEmpty() {
      // Counts the rows and closes the cursor. Zero rows means empty, which makes start open the
      // first-login screen.
      Cursor cursor = UserDao.queryUsers();
        int count = cursor.getCount();
        cursor.close();
        return count <= 0;
    }

    @Override
    public UserInfo loadUser() {
        UserCursor userCursor = new UserCursor(UserDao.queryUsers());
        UserInfo userInfo = null;
        // Returns the first row's user, or null when there are no rows; the cursor is closed in
        // both cases.
        if (userCursor.getCount() > 0) {
            userCursor.moveToFirst();
            userInfo = userCursor.getUserInfo();
        }
        userCursor.close();
        return userInfo;
    }
}
