/*
 * Stand-in for the native library "daunytools", the maker's own code that is not part of this
 * repository: the six JNI functions of com.dorvilix.DaunyNativeFunctions, built for Linux as
 * target/native/libdaunytools.so.
 *
 * StartDauny(path) reads the command line that starts the Dauny server from the file at path and
 * runs it in the background (output to path.log), keeping its process id in path.pid;
 * StopDauny(path) ends that process. There is no Windows service manager here, so the service
 * calls answer with an error code.
 */
#include <jni.h>

#include <fcntl.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

#define DAUNY_OK 0
#define DAUNY_NO_PARAMETERS 1
#define DAUNY_START_FAILED 2
#define DAUNY_NO_PROCESS 3
#define DAUNY_NO_SERVICE 4

#define ENCRYPT_ERROR "______<<error"

extern char **environ;

JNIEXPORT jint JNICALL Java_com_dorvilix_DaunyNativeFunctions_IsWindowsNT( JNIEnv *env, jobject self )
{
#ifdef _WIN32
	return 1;
#else
	return 0;
#endif
}

/* Each byte of the name is mixed with the key and with the bytes before it, written as hex. */
JNIEXPORT jstring JNICALL Java_com_dorvilix_DaunyNativeFunctions_EncryptPasswort( JNIEnv *env, jobject self,
	jstring login_name, jstring connection_key )
{
	if( login_name == NULL || connection_key == NULL )
	{
		return (*env)->NewStringUTF( env, ENCRYPT_ERROR );
	}
	const char *name = (*env)->GetStringUTFChars( env, login_name, NULL );
	const char *key = (*env)->GetStringUTFChars( env, connection_key, NULL );
	size_t name_length = strlen( name ), key_length = strlen( key );
	char *result = malloc( 2 * name_length + 1 );
	jstring answer;
	if( key_length == 0 || result == NULL )
	{
		answer = (*env)->NewStringUTF( env, ENCRYPT_ERROR );
	}
	else
	{
		unsigned char chain = 0;
		for( size_t i = 0; i < key_length; i++ )
		{
			chain = (unsigned char)( chain * 31 + key[i] );
		}
		for( size_t i = 0; i < name_length; i++ )
		{
			chain = (unsigned char)( ( name[i] ^ key[i % key_length] ) + chain * 7 + i );
			sprintf( result + 2 * i, "%02x", chain );
		}
		result[2 * name_length] = '\0';
		answer = (*env)->NewStringUTF( env, result );
	}
	free( result );
	(*env)->ReleaseStringUTFChars( env, login_name, name );
	(*env)->ReleaseStringUTFChars( env, connection_key, key );
	return answer;
}

/* path with the ending appended, in a buffer of the caller */
static void path_with( JNIEnv *env, jstring path, const char *ending, char *buffer, size_t size )
{
	const char *chars = (*env)->GetStringUTFChars( env, path, NULL );
	snprintf( buffer, size, "%s%s", chars, ending );
	(*env)->ReleaseStringUTFChars( env, path, chars );
}

JNIEXPORT jint JNICALL Java_com_dorvilix_DaunyNativeFunctions_StartDauny( JNIEnv *env, jobject self, jstring path )
{
	char file[4096], command[8192];
	if( path == NULL )
	{
		return DAUNY_NO_PARAMETERS;
	}
	path_with( env, path, "", file, sizeof file );
	FILE *parameters = fopen( file, "r" );
	if( parameters == NULL )
	{
		return DAUNY_NO_PARAMETERS;
	}
	strcpy( command, "exec " );
	size_t length = fread( command + 5, 1, sizeof command - 6, parameters );
	fclose( parameters );
	command[5 + length] = '\0';
	command[strcspn( command, "\r\n" )] = '\0';
	if( strlen( command ) == 5 )
	{
		return DAUNY_NO_PARAMETERS;
	}

	char log[4200];
	path_with( env, path, ".log", log, sizeof log );
	posix_spawn_file_actions_t actions;
	posix_spawn_file_actions_init( &actions );
	posix_spawn_file_actions_addopen( &actions, 0, "/dev/null", O_RDONLY, 0 );
	posix_spawn_file_actions_addopen( &actions, 1, log, O_WRONLY | O_CREAT | O_TRUNC, 0644 );
	posix_spawn_file_actions_adddup2( &actions, 1, 2 );
	char *argv[] = { "/bin/sh", "-c", command, NULL };
	pid_t pid;
	int failed = posix_spawn( &pid, "/bin/sh", &actions, NULL, argv, environ );
	posix_spawn_file_actions_destroy( &actions );
	if( failed )
	{
		return DAUNY_START_FAILED;
	}

	char pid_file[4200];
	path_with( env, path, ".pid", pid_file, sizeof pid_file );
	FILE *out = fopen( pid_file, "w" );
	if( out == NULL )
	{
		kill( pid, SIGTERM );
		waitpid( pid, NULL, 0 );
		return DAUNY_START_FAILED;
	}
	fprintf( out, "%d\n", (int)pid );
	fclose( out );
	return DAUNY_OK;
}

JNIEXPORT jint JNICALL Java_com_dorvilix_DaunyNativeFunctions_StopDauny( JNIEnv *env, jobject self, jstring path )
{
	char pid_file[4200];
	int pid = 0;
	if( path == NULL )
	{
		return DAUNY_NO_PARAMETERS;
	}
	path_with( env, path, ".pid", pid_file, sizeof pid_file );
	FILE *in = fopen( pid_file, "r" );
	if( in == NULL )
	{
		return DAUNY_NO_PROCESS;
	}
	int read = fscanf( in, "%d", &pid );
	fclose( in );
	if( read != 1 || pid <= 0 || kill( pid, SIGTERM ) != 0 )
	{
		return DAUNY_NO_PROCESS;
	}
	/* reap it when this process started it, else wait until it is gone */
	if( waitpid( pid, NULL, 0 ) < 0 )
	{
		for( int i = 0; i < 100 && kill( pid, 0 ) == 0; i++ )
		{
			usleep( 50000 );
		}
	}
	unlink( pid_file );
	return DAUNY_OK;
}

JNIEXPORT jint JNICALL Java_com_dorvilix_DaunyNativeFunctions_StartDaunyService( JNIEnv *env, jobject self )
{
	return DAUNY_NO_SERVICE;
}

JNIEXPORT jint JNICALL Java_com_dorvilix_DaunyNativeFunctions_StopDaunyService( JNIEnv *env, jobject self )
{
	return DAUNY_NO_SERVICE;
}
