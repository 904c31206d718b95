// Stand-in for the JDBC session to the operator's GPS ERP database (Progress, or Oracle): the billing periods Upload reads.
package com.totvs.connector.progress.database.connectors.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * A connection to a small ERP database (H2, in memory, with the Oracle names of the tables) that answers the SQL it
 * gets: the billing periods (perimovi) of this year and the last, from January to this month, each with its
 * situation (sit_per); the last three are open to the accounts (lg_manutencao_contas = 1), the older ones closed.
 */
public class DatabaseSession
{
    private static final String URL = "jdbc:h2:mem:erpgps;DB_CLOSE_DELAY=-1";

    public Connection getConnection() throws SQLException
    {
        Connection connection = DriverManager.getConnection(URL, "sa", "");
        synchronized (DatabaseSession.class)
        {
            if (!connection.getMetaData().getTables(null, null, "PERIMOVI", null).next())
            {
                connection.createStatement().execute("CREATE TABLE sit_per (cd_sit_per INT PRIMARY KEY, lg_manutencao_contas INT)");
                connection.createStatement().execute("CREATE TABLE perimovi (dt_anoref INT, nr_perref INT, cd_sit_per INT, log_1 INT)");
                connection.createStatement().execute("INSERT INTO sit_per VALUES (1, 1), (2, 0)");
                Calendar period = Calendar.getInstance();
                int current = period.get(Calendar.YEAR) * 12 + period.get(Calendar.MONTH);
                PreparedStatement insert = connection.prepareStatement("INSERT INTO perimovi VALUES (?, ?, ?, 1)");
                for (int month = (period.get(Calendar.YEAR) - 1) * 12; month <= current; month++)
                {
                    insert.setInt(1, month / 12);
                    insert.setInt(2, month % 12 + 1);
                    insert.setInt(3, current - month < 3 ? 1 : 2);
                    insert.execute();
                }
            }
        }
        return connection;
    }
}
