package app.request

/**
 * One blocking request to the backend. execute() sends it and returns the parsed reply, or
 * throws ApiErrorException when the server reports a failure; call it off the main thread.
 */
abstract class ApiRequest<T> {
    abstract fun execute(): T

    fun getResult(): T = execute()
}
