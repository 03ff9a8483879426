// Stands in for the QQ SDK session token (com.tencent.connect.auth.QQToken), which Maven Central does not serve.
// Without a QQ app no session is made, so the token carries nothing.
package com.tencent.connect.auth;

public class QQToken {
    QQToken() {
    }
}
