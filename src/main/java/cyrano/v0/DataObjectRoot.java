/*
 * Base for the objects that hold one XML tag's data. Each keeps its validator, the parameters
 * taken from it, a parent link and one attribute-list slot per tag index. startValidation and
 * endValidation bracket the reading of a tag's attributes by moving that slot to and from the
 * validator.
 */
package cyrano.v0;

import cyrano.Parameters;

public abstract class DataObjectRoot
{
	ValidatorImpl _validator;
	
	Parameters _params;
	
	DataObjectRoot _parent;
	
	Object [] _attribFullList;
	
// --------------------------------------------------------------------------------------------

	public DataObjectRoot (ValidatorImpl validator, DataObjectRoot parent, int tagCount)
	{
		_validator = validator;
		_parent = parent;
		_params = (Parameters) _validator.getParams();
		
		// A count of zero is raised to one, so the array always has at least slot 0 and the
		// one-tag constructor, which passes 1, gets exactly one slot.
		if (tagCount == 0)
			tagCount = 1;
		
		_attribFullList = new Object [tagCount];
		
		// _attribFullList [tag] va contine lista atributelor pt. tag-ul respectiv
		
		for (int tag=0; tag<tagCount; tag++)
			_attribFullList [tag] = null;
	}

// --------------------------------------------------------------------------------------------

	public DataObjectRoot (ValidatorImpl validator, DataObjectRoot parent)
	{
		this (validator, parent, 1);
	}

// --------------------------------------------------------------------------------------------

	protected void startValidation (int tag)
	{
		// Hands the validator whatever list this tag stored last time, or null on the first pass.
		_validator.initializeAtribList (_attribFullList [tag]);
	}

// --------------------------------------------------------------------------------------------

	protected void endValidation (int tag)
	{
		// aici se ia lista definitiva a atributelor pt. acest tag
		
		Object attribValue = _validator.finalizeAttribCheck();
		
		// A null result leaves the earlier stored list in place rather than clearing it.
		if (attribValue != null)		// pot fi atribute specifice tagului respectiv
			_attribFullList [tag] = attribValue;	
	}

// --------------------------------------------------------------------------------------------
	
	public void setParent (DataObjectRoot parent)
	{
		_parent = parent;
	}

// --------------------------------------------------------------------------------------------
	
	public void setParams ()
	{
	// seteaza parametrii si perechea de control
	
		_params = (Parameters) _validator.getParams();
		// Writes into the shared Parameters object, so every holder of that object sees the new
		// pair index.
		_params._indexOfPair = _validator._info._indexOfPair;
	}

// --------------------------------------------------------------------------------------------

}
