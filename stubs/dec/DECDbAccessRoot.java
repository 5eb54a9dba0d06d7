/*
 * Stand-in for the declaration framework that hosts the plug-in (package dec): base of the
 * plug-in's database access; each loader call answers a message (result 1) and a code (result 2).
 */
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public abstract class DECDbAccessRoot {
    protected Connection _connection;

    public String connectDB(Connection connection) {
        _connection = connection;
        try {
            return connection.isClosed() ? "conexiunea la baza de date este inchisa" : null;
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    protected String establishResults(CallableStatement statement, String what) throws SQLException {
        return establishResults(statement.getString(1), statement.getInt(2), what);
    }

    protected String establishResults(String message, int code, String what) {
        if (code > 1)
            LogTrace.log("eroare " + what + ": " + message, 2);
        return message;
    }
}
