/*
 * Adds three sync-state fields to a stored entity: whether a delete is pending on the server,
 * whether an upload is pending, and the server id once one exists.
 */
package br.lanvevo.sync;

import br.lanvevo.db.Entity;

/**
 * Entity kept in step with a server by SyncService through the columns TO_DELETE, ID_SERVER and
 * TO_UPDATE.
 */
public abstract class SyncEntity extends Entity {
	private static final long serialVersionUID = 1L;

	/** Deleted here, still to be deleted on the server. */
	public boolean toDelete;
	/** Id on the server; null until the server has the row. */
	public Long idServer;
	/** Changed here, still to be sent to the server. */
	public boolean toUpdate;
}
