/*
 * Plain stand-in for the application server's UserTransaction, bound in JNDI as UserTransaction.
 * The application only holds it; it keeps the transaction status and nothing more.
 */
package container;

import javax.transaction.Status;
import javax.transaction.UserTransaction;

public class StandInUserTransaction implements UserTransaction {

	private ThreadLocal status = ThreadLocal.withInitial(() -> Integer.valueOf(Status.STATUS_NO_TRANSACTION));

	public void begin() {
		status.set(Integer.valueOf(Status.STATUS_ACTIVE));
	}

	public void commit() {
		status.set(Integer.valueOf(Status.STATUS_NO_TRANSACTION));
	}

	public void rollback() {
		status.set(Integer.valueOf(Status.STATUS_NO_TRANSACTION));
	}

	public void setRollbackOnly() {
		status.set(Integer.valueOf(Status.STATUS_MARKED_ROLLBACK));
	}

	public int getStatus() {
		return ((Integer) status.get()).intValue();
	}

	public void setTransactionTimeout(int seconds) {
	}
}
