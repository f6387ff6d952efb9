package neth.iecal.curbox.ui.fragments

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import neth.iecal.curbox.CrashLogger
import neth.iecal.curbox.utils.BackupManager

/** Holds the backup screen's state; the backup work itself is done by [BackupManager]. */
class BackupViewModel(application: Application) : AndroidViewModel(application) {

    private val manager = BackupManager(application)

    /** State of the current backup or restore operation. */
    private val _status = MutableStateFlow(Status.IDLE)
    val status: StateFlow<Status> = _status.asStateFlow()

    /** Exports a backup to [uri]. */
    fun export(uri: Uri) = run { manager.export(uri) }

    /** Restores a backup from [uri]. */
    fun restore(uri: Uri) = run { manager.restore(uri) }

    /** Returns the status to IDLE. Ignored while an operation is running. */
    fun dismissResult() {
        // Resetting during WORKING would let run start a second operation alongside the first.
        if (_status.value != Status.WORKING) _status.value = Status.IDLE
    }

    /**
     * Runs [operation] on [viewModelScope] unless one is already running, reporting its outcome
     * through [status]. Failures are logged through [CrashLogger] and set FAILED; cancellation is
     * rethrown.
     */
    private fun run(operation: suspend () -> Unit) {
        // A call made while an operation runs is dropped, not queued.
        if (_status.value == Status.WORKING) return
        // Set before launching, so a second call made before the coroutine starts is already
        // rejected.
        _status.value = Status.WORKING
        viewModelScope.launch {
            try {
                operation()
                _status.value = Status.SUCCEEDED
            } catch (e: CancellationException) {
                // Without this, the Exception catch below would log cancellation as a failure and
                // set FAILED.
                throw e
            } catch (e: Exception) {
                CrashLogger(getApplication()).logNonFatalError(e)
                _status.value = Status.FAILED
            }
        }
    }

    enum class Status { IDLE, WORKING, SUCCEEDED, FAILED }
}
