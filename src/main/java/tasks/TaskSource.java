package tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

import results.Response;

// Completion source of a remote request's task; its task gives the service's Response.
public class TaskSource extends TaskCompletionSource<Response> {
}
