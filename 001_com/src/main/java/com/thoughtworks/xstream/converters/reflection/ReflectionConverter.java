package com.thoughtworks.xstream.converters.reflection;

import com.thoughtworks.xstream.mapper.Mapper;

/**
 * Reflection based converter that accepts every type.
 * 
 * @see AbstractReflectionConverter
 */
public class ReflectionConverter extends AbstractReflectionConverter {

    public ReflectionConverter(Mapper mapper, ReflectionProvider reflectionProvider) {
        super(mapper, reflectionProvider);
    }

    /**
     * Accepts every type, even ones a more specific converter could handle.
     */
    public boolean canConvert(Class type) {
        return true;
    }

}
