/*
 * Writes CREATE USER, optionally IF NOT EXISTS, and the user name for a CreateUserStatement, and
 * an empty string for any other statement.
 */
package NorbeVia;

final class CreateUserSql extends StatementFormatter {

    public String toSql() {
        if (!(statement instanceof CreateUserStatement)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        CreateUserStatement createUserStatement = (CreateUserStatement) statement;

        sb.append("CREATE USER ");
        if (createUserStatement.isIfNotExists()) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append(createUserStatement.getUserName());
        // The real password never appears; a fixed mask is always written.
        sb.append(" IDENTIFIED BY '*****'");
        return sb.toString();
    }
}
