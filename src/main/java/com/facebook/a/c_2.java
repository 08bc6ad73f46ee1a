/*
 * Wraps a non-null File as a resource: a() opens a new FileInputStream on each call, b() reads the
 * whole file into bytes and c() returns its length. Equality and hashCode follow the wrapped File.
 */
package com.facebook.a;

import com.facebook.common.internal.Files;
import com.facebook.common.internal.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

/**
 * 以{@link File}为后端的资源，{@link #a()}创建{@link FileInputStream}。
 */
public class c_2 implements a_2 {
    private final File file;

    /**
     * The constructor is private, so instances come from the static factory, which turns a null
     * file into a null result instead of an exception.
     */
    private c_2(File file){
        this.file = Preconditions.checkNotNull(file);
    }

    /**
     * @return 所包装的文件
     */
    public File d(){
        return this.file;
    }

    @Override
    public InputStream a() throws IOException{
        return new FileInputStream(file);
    }

    @Override
    public long c(){
        return file.length();
    }

    @Override
    public byte[] b() throws IOException{
        return Files.toByteArray(file);
    }

    @Override
    public boolean equals(Object o){
        if(o == null || !(o instanceof c_2)){
            return false;
        }
        c_2 that = (c_2)o;
        return file.equals(that.file);
    }

    @Override
    public int hashCode(){
        return file.hashCode();
    }

    @Nullable
    public static c_2 a(File file){
        return file != null ? new c_2(file) : null;
    }
}
