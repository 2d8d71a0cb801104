// Stand-in for androidx.appfunctions (not served): the error of a call to a function the app does not have.
package androidx.appfunctions

class AppFunctionFunctionNotFoundException(message: String?) : Exception(message)
