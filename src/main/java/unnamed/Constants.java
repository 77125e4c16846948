package unnamed;

/**
 * Shared constants. No member of it is used yet.
 */
interface Constants {
}
