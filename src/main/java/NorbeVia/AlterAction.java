package NorbeVia;

/**
 * What an ALTER TABLE does.
 */
public abstract class AlterAction {
}
